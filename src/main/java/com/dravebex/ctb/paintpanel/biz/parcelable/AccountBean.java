/*
 * Carries the logged-in user's id, name and session cookie as one Parcelable value;
 * MainApplication builds it from saved settings, and its fields are public and mutable.
 */
package com.dravebex.ctb.paintpanel.biz.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录账号：用户ID、用户名和会话 cookie，可放入 Bundle 保存。
 */
public class AccountBean implements Parcelable {

	public String uid;
	public String username;
	public String cookie;

	public AccountBean(String uid, String username, String cookie) {
		this.uid = uid;
		this.username = username;
		this.cookie = cookie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: uid, then username, then
		// cookie.
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(cookie);
	}

	public static final Parcelable.Creator<AccountBean> CREATOR = new Parcelable.Creator<AccountBean>() {
		@Override
		public AccountBean createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads line up with uid,
			// username and cookie.
			return new AccountBean(source.readString(), source.readString(), source.readString());
		}

		@Override
		public AccountBean[] newArray(int size) {
			return new AccountBean[size];
		}
	};
}
