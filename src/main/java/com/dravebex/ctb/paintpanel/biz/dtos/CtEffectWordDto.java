package com.dravebex.ctb.paintpanel.biz.dtos;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

@SuppressLint("ParcelCreator")
public class CtEffectWordDto extends SignedResponse implements Parcelable {
	
	public String effectWordId;
	public Integer effectType;
	public String effectWord;
	public Long createTime;
	
	public List<CtEffectWordDto> list;

	
	public List<CtEffectWordDto> getList() {
		return list;
	}


	public void setList(List<CtEffectWordDto> list) {
		this.list = list;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(effectWordId);
		dest.writeLong(effectType);
		dest.writeString(effectWord);
		dest.writeLong(createTime);
	}
	
}
