/*
 * Describes one posted ct image entry: ids, name, full and thumbnail URLs, creator, time, an event
 * type, praise and discussion counts, an aliyunKey, and the viewer's praise and follow flags. It
 * can also carry a nested list of entries and, on the client, decoded Bitmaps. Parcelable support
 * writes thirteen values in a fixed order, which createFromParcel mirrors. The Bitmap fields and
 * list are not part of that layout.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

public class CtblastsInfoDto extends SignedResponse implements Parcelable {

	public String ctInfoId;
	public String ctInfoName;
	public String tburl;
	public String url;
	public String ctCreator;
	public String ctCreatorId;
	public long ctCreateTime;
	/**类型 1 点赞，2 关注，3 发表图片， 4 评论*/
	public Integer type;
	public List<CtblastsInfoDto> list;
	/**
	 * Decoded images held in memory. A copy rebuilt by createFromParcel starts with both of them
	 * null.
	 */
	public Bitmap bitmap;
	public Bitmap iconBitmap;
	public int praiseCnt;
	public int discuzCnt;
	/**阿里云key*/
	public String aliyunKey;
	/**是否已经点过赞*/
	public boolean isPraise;
	/**是否已经关注过他*/
	public boolean isFollow;
	
	public String getCtInfoId() {
		return ctInfoId;
	}


	public void setCtInfoId(String ctInfoId) {
		this.ctInfoId = ctInfoId;
	}


	public String getCtInfoName() {
		return ctInfoName;
	}


	public void setCtInfoName(String ctInfoName) {
		this.ctInfoName = ctInfoName;
	}


	public String getTburl() {
		return tburl;
	}


	public void setTburl(String tburl) {
		this.tburl = tburl;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getCtCreator() {
		return ctCreator;
	}


	public void setCtCreator(String ctCreator) {
		this.ctCreator = ctCreator;
	}


	public String getCtCreatorId() {
		return ctCreatorId;
	}


	public void setCtCreatorId(String ctCreatorId) {
		this.ctCreatorId = ctCreatorId;
	}


	public long getCtCreateTime() {
		return ctCreateTime;
	}


	public void setCtCreateTime(long ctCreateTime) {
		this.ctCreateTime = ctCreateTime;
	}


	public Integer getType() {
		return type;
	}


	public void setType(Integer type) {
		this.type = type;
	}

	

	public List<CtblastsInfoDto> getList() {
		return list;
	}


	public void setList(List<CtblastsInfoDto> list) {
		this.list = list;
	}


	/**
	 * Static accessor that returns the same CREATOR object declared below, so it is called on the
	 * class and not on an instance.
	 */
	public static Parcelable.Creator<CtblastsInfoDto> getCreator() {
		return CREATOR;
	}


	public int getPraiseCnt() {
		return praiseCnt;
	}


	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
	}


	public int getDiscuzCnt() {
		return discuzCnt;
	}


	public void setDiscuzCnt(int discuzCnt) {
		this.discuzCnt = discuzCnt;
	}

	/**
	 * aliyunKey, isPraise and isFollow are not parameters, so they start as null, false and false.
	 */
	public CtblastsInfoDto(String ctInfoId, String ctInfoName, String tburl,
			String url, String ctCreator, String ctCreatorId, long ctCreateTime,
			Integer type, int praiseCnt, int discuzCnt) {
		super();
		this.ctInfoId = ctInfoId;
		this.ctInfoName = ctInfoName;
		this.tburl = tburl;
		this.url = url;
		this.ctCreator = ctCreator;
		this.ctCreatorId = ctCreatorId;
		this.ctCreateTime = ctCreateTime;
		this.type = type;
		this.praiseCnt = praiseCnt;
		this.discuzCnt = discuzCnt;
	}


	/**
	 * Needed by CREATOR, which builds an empty instance and then fills it field by field.
	 */
	public CtblastsInfoDto() {}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ctInfoId);
		dest.writeString(ctInfoName);
		dest.writeString(tburl);
		dest.writeString(url);
		dest.writeString(ctCreator);
		dest.writeString(ctCreatorId);
		dest.writeLong(ctCreateTime);
		// type is a nullable Integer, so writeValue stores a tag plus the value, and readValue on
		// the other side returns null when null was written.
		dest.writeValue(type);
		dest.writeInt(praiseCnt);
		dest.writeInt(discuzCnt);
		dest.writeString(aliyunKey);
		// Booleans go out as the int 1 or 0, and the reader treats only 1 as true, so any other
		// int would read back as false.
		dest.writeInt(isPraise ? 1 : 0);
		dest.writeInt(isFollow ? 1 : 0);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<CtblastsInfoDto> CREATOR = new Creator<CtblastsInfoDto>() {  
        @Override  
        public CtblastsInfoDto createFromParcel(
        		Parcel in) {  
        	// Reads in exactly the thirteen-step order of writeToParcel: six strings, one long,
        	// one tagged value, two ints, one string and two flag ints.
        	CtblastsInfoDto ctBean = new CtblastsInfoDto();
    		ctBean.ctInfoId = in.readString();
    		ctBean.ctInfoName = in.readString();
    		ctBean.tburl = in.readString();
    		ctBean.url = in.readString();
    		ctBean.ctCreator = in.readString();
    		ctBean.ctCreatorId = in.readString();
    		ctBean.ctCreateTime = in.readLong();
    		ctBean.type = (Integer) in.readValue(Integer.class.getClassLoader());
    		ctBean.praiseCnt = in.readInt();
    		ctBean.discuzCnt = in.readInt();
    		ctBean.aliyunKey = in.readString();
    		ctBean.isPraise = in.readInt() == 1;
    		ctBean.isFollow = in.readInt() == 1;
    		return ctBean;  
        }  
  
        @Override  
        public CtblastsInfoDto[] newArray(int size) {  
            // Returns an array of nulls of the requested size.
            return new CtblastsInfoDto[size];  
        }  
    };
}
