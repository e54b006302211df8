/*
 * Carries one discussion comment on a ct item: its ids, text, creator and creation time, plus
 * whatever SignedResponse adds so it can arrive as a server reply. It moves between Android
 * components as a Parcelable. writeToParcel writes six values in a fixed order, and
 * CREATOR.createFromParcel builds a new instance by reading them back in that same order. The list
 * field lets one instance wrap further CtDiscussDto items.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

/**
 * The lint suppression covers the Parcelable CREATOR check, and CREATOR is still declared below.
 */
@SuppressLint("ParcelCreator")
public class CtDiscussDto extends SignedResponse implements Parcelable {

	public String ctInfoId;
	public String disucssId;
	public String content;
	public long createTime;
	public String creatorId;
	public String creator;
	
	public List<CtDiscussDto> list;
	
	public String getDisucssId() {
		return disucssId;
	}

	
	public void setDisucssId(String disucssId) {
		this.disucssId = disucssId;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public long getCreateTime() {
		return createTime;
	}


	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}


	public String getCreatorId() {
		return creatorId;
	}


	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}


	public String getCreator() {
		return creator;
	}


	public void setCreator(String creator) {
		this.creator = creator;
	}


	public CtDiscussDto() {}


	/**
	 * createTime is not a parameter, so it stays 0 here until setCreateTime or direct assignment
	 * sets it.
	 */
	public CtDiscussDto(String ctInfoId, String disucssId, String content, 
			String creatorId, String creator) {
		this.ctInfoId = ctInfoId;
		this.disucssId = disucssId;
		this.content = content;
		this.creatorId = creatorId;
		this.creator = creator;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createTime goes second, between ctInfoId and disucssId, and createFromParcel must read
		// the long at that same position, or every later string would be read from the wrong
		// place.
		dest.writeString(ctInfoId);
		dest.writeLong(createTime);
		dest.writeString(disucssId);
		dest.writeString(content);
		dest.writeString(creatorId);
		dest.writeString(creator);
		
	}
	
	public static final Parcelable.Creator<CtDiscussDto> CREATOR = new Creator<CtDiscussDto>() {  
        @Override  
        public CtDiscussDto createFromParcel(
        		Parcel in) {  
        	// Starts from the no-argument constructor, so any field not read below keeps its Java
        	// default of null or 0.
        	CtDiscussDto ctBean = new CtDiscussDto();
        	ctBean.ctInfoId = in.readString();
        	ctBean.createTime = in.readLong();
        	ctBean.disucssId = in.readString();
        	ctBean.content = in.readString();
        	ctBean.creatorId = in.readString();
        	ctBean.creator = in.readString();
    		return ctBean;  
        }  
  
        @Override  
        public CtDiscussDto[] newArray(int size) {  
            // Returns an array of nulls of the requested size for the Parcel machinery to fill.
            return new CtDiscussDto[size];  
        }  
    };
}
