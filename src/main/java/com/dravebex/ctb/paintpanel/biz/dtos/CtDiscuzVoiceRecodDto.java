/*
 * Describes one recorded voice comment on a ct item, with its fileSize, voiceKey, ids and creator,
 * and extends SignedResponse so it can come back as a server reply. writeToParcel and
 * CREATOR.createFromParcel must stay in step: seven values, five strings and two longs, written
 * and read in the same order.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

public class CtDiscuzVoiceRecodDto extends SignedResponse implements Parcelable {
	
	public String ctInfoId;
	public long fileSize;
	public String voiceKey;
	public String discuzVoiceid;
	public String ctCreator;
	public String ctCreatorId;
	public long ctCreateTime;
	public List<CtDiscuzVoiceRecodDto> list;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// fileSize and ctCreateTime are longs written with writeLong at positions two and seven,
		// so the reader must call readLong at exactly those slots.
		dest.writeString(ctInfoId);
		dest.writeLong(fileSize);
		dest.writeString(voiceKey);
		dest.writeString(discuzVoiceid);
		dest.writeString(ctCreator);
		dest.writeString(ctCreatorId);
		dest.writeLong(ctCreateTime);
	}
	
	public static final Parcelable.Creator<CtDiscuzVoiceRecodDto> CREATOR = new Creator<CtDiscuzVoiceRecodDto>() {
		@Override
		public CtDiscuzVoiceRecodDto createFromParcel(Parcel in) {
			CtDiscuzVoiceRecodDto voiceBean = new CtDiscuzVoiceRecodDto();
			voiceBean.ctInfoId = in.readString();
			voiceBean.fileSize = in.readLong();
			voiceBean.voiceKey = in.readString();
			voiceBean.discuzVoiceid = in.readString();
			voiceBean.ctCreator = in.readString();
			voiceBean.ctCreatorId = in.readString();
			voiceBean.ctCreateTime = in.readLong();
			return voiceBean;
		}

		@Override
		public CtDiscuzVoiceRecodDto[] newArray(int size) {
			return new CtDiscuzVoiceRecodDto[size];
		}
	};
}
