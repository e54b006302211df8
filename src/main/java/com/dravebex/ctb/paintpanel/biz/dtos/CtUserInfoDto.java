/*
 * Holds a user's profile: account ids, sex, avatar path, nickname, intrstor text, membership and
 * follow counters, all inside a SignedResponse. JavaBean getters and setters sit over the public
 * fields. It crosses Android components as a Parcelable: writeToParcel emits nine values, and
 * CREATOR.createFromParcel reads them back in the identical order into a new instance.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

public class CtUserInfoDto extends SignedResponse implements Parcelable {

	public String accountId;
	public int sex;
	public String logoImgPath;
	public String nickName;
	public String intrstor;
	public String account;
	public String sid;
	/**
	 * isMember is boxed and may be null, and getIsMember returns it unchanged, so unboxing it at a
	 * caller throws on null.
	 */
	public Integer isMember;
	/**
	 * The three counters are Strings, so they carry the response text as is and are parcelled with
	 * writeString, not writeInt.
	 */
	public String ctblastsCnt;
	public String followCnt;
	public String beFollowCnt;
	public boolean isFollow;
	
	public String getAccountId() {
		return accountId;
	}


	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public String getLogoImgPath() {
		return logoImgPath;
	}


	public void setLogoImgPath(String logoImgPath) {
		this.logoImgPath = logoImgPath;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getIntrstor() {
		return intrstor;
	}


	public void setIntrstor(String intrstor) {
		this.intrstor = intrstor;
	}


	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}


	public Integer getIsMember() {
		return isMember;
	}


	public void setIsMember(Integer isMember) {
		this.isMember = isMember;
	}


	public String getSid() {
		return sid;
	}


	public void setSid(String sid) {
		this.sid = sid;
	}


	public String getCtblastsCnt() {
		return ctblastsCnt;
	}


	public void setCtblastsCnt(String ctblastsCnt) {
		this.ctblastsCnt = ctblastsCnt;
	}


	public String getFollowCnt() {
		return followCnt;
	}


	public void setFollowCnt(String followCnt) {
		this.followCnt = followCnt;
	}


	public String getBeFollowCnt() {
		return beFollowCnt;
	}


	public void setBeFollowCnt(String beFollowCnt) {
		this.beFollowCnt = beFollowCnt;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountId);
		// sex is a primitive int written second, and the reader calls readInt at the same slot.
		// Inserting a field ahead of it on only one side would shift every read after it.
		dest.writeInt(sex);
		dest.writeString(logoImgPath);
		dest.writeString(nickName);
		dest.writeString(intrstor);
		dest.writeString(account);
		dest.writeString(ctblastsCnt);
		dest.writeString(followCnt);
		dest.writeString(beFollowCnt);
	}
	
	public static final Parcelable.Creator<CtUserInfoDto> CREATOR = new Creator<CtUserInfoDto>() {  
        @Override  
        public CtUserInfoDto createFromParcel(Parcel in) {  
        	// The class declares no constructor, so this uses the implicit no-argument one, and
        	// unread fields start at null, 0 or false.
        	CtUserInfoDto userBean = new CtUserInfoDto();
        	userBean.accountId = in.readString();
        	userBean.sex = in.readInt();
        	userBean.logoImgPath = in.readString();
        	userBean.nickName = in.readString();
        	userBean.intrstor = in.readString();
        	userBean.account = in.readString();
        	userBean.ctblastsCnt = in.readString();
        	userBean.followCnt = in.readString();
        	userBean.beFollowCnt = in.readString();
    		return userBean;  
        }  
  
        @Override  
        public CtUserInfoDto[] newArray(int size) {  
            // Returns an array of nulls sized for the Parcel machinery to fill.
            return new CtUserInfoDto[size];  
        }  
    };
}
