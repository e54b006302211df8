/*
 * Records one praise given to a ct item: the item id, the praiser's name and id, a creation time
 * and a creator string, inside a SignedResponse. It travels as a Parcelable, and writeToParcel and
 * CREATOR.createFromParcel share one five-value order.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

public class CtblastsPraiseDto extends SignedResponse implements Parcelable {

	public String ctInfoId;
	public String ctPraiserName;
	public String ctPraiserId;
	public long createTime;
	public String creator;
	
	/**
	 * list is outside the parcel layout, so a copy built by createFromParcel has it null.
	 */
	public List<CtblastsPraiseDto> list;
	
	public String getCtInfoId() {
		return ctInfoId;
	}

	public void setCtInfoId(String ctInfoId) {
		this.ctInfoId = ctInfoId;
	}

	public String getCtPraiserName() {
		return ctPraiserName;
	}

	public void setCtPraiserName(String ctPraiserName) {
		this.ctPraiserName = ctPraiserName;
	}

	public String getCtPraiserId() {
		return ctPraiserId;
	}

	public void setCtPraiserId(String ctPraiserId) {
		this.ctPraiserId = ctPraiserId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<CtblastsPraiseDto> getList() {
		return list;
	}

	public void setList(List<CtblastsPraiseDto> list) {
		this.list = list;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return creator;
	}

	public CtblastsPraiseDto() {}

	/**
	 * createTime stays 0 and creator stays null here. Set them through setCreateTime and
	 * setCreator.
	 */
	public CtblastsPraiseDto(String ctInfoId, String ctPraiserName, String ctPraiserId) {
		this.ctInfoId = ctInfoId;
		this.ctPraiserName = ctPraiserName;
		this.ctPraiserId = ctPraiserId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four strings and one long. createTime is the only non-string, and its slot sits fixed
		// between ctPraiserId and creator.
		dest.writeString(ctInfoId);
		dest.writeString(ctPraiserName);
		dest.writeString(ctPraiserId);
		dest.writeLong(createTime);
		dest.writeString(creator);
		
	}
	
	public static final Parcelable.Creator<CtblastsPraiseDto> CREATOR = new Creator<CtblastsPraiseDto>() {  
        @Override  
        public CtblastsPraiseDto createFromParcel(
        		Parcel in) {  
        	// Each call builds a new instance, so the rebuilt object shares no fields with the one
        	// that was written.
        	CtblastsPraiseDto ctBean = new CtblastsPraiseDto();
        	// read in the same order writeToParcel writes
        	ctBean.ctInfoId = in.readString();
        	ctBean.ctPraiserName = in.readString();
        	ctBean.ctPraiserId = in.readString();
        	ctBean.createTime = in.readLong();
        	ctBean.creator = in.readString();
    		return ctBean;  
        }  
  
        @Override  
        public CtblastsPraiseDto[] newArray(int size) {  
            // Returns an array of nulls sized for the Parcel machinery to fill.
            return new CtblastsPraiseDto[size];  
        }  
    };
}
