/*
 * Holds one effect word with its id, a boxed type and a boxed creation time, and can wrap a list
 * of further words as a SignedResponse. Parcelling writes four values in order and CREATOR reads
 * them back the same way.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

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
		// effectType is a boxed Integer that may be null, so writeValue is used: it writes a type
		// tag before the value, which lets a null survive and come back from readValue as null.
		dest.writeValue(effectType);
		dest.writeString(effectWord);
		dest.writeValue(createTime);
	}
	
	public static final Parcelable.Creator<CtEffectWordDto> CREATOR = new Creator<CtEffectWordDto>() {
		@Override
		public CtEffectWordDto createFromParcel(Parcel in) {
			CtEffectWordDto wordBean = new CtEffectWordDto();
			wordBean.effectWordId = in.readString();
			// The cast to Integer fails only if this slot held a value of another type, which the
			// matching writeValue order prevents.
			wordBean.effectType = (Integer) in.readValue(Integer.class.getClassLoader());
			wordBean.effectWord = in.readString();
			wordBean.createTime = (Long) in.readValue(Long.class.getClassLoader());
			return wordBean;
		}

		@Override
		public CtEffectWordDto[] newArray(int size) {
			return new CtEffectWordDto[size];
		}
	};
}
