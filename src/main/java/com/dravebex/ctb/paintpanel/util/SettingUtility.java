/*
 * Reads and writes named settings through SettingHelper, always using the application instance
 * from MainApplication as the Context, so callers need no Context of their own. Each getter pairs
 * its key with a fixed value for SettingHelper, such as "" for strings, false for the remember-me
 * flag and 400 for the keyboard height. setUid also stores the username, and firstStart writes
 * false whenever it reads true.
 */
package com.dravebex.ctb.paintpanel.util;

import android.content.Context;

import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.helper.SettingHelper;

public class SettingUtility {

	private static final String FIRSTSTART = "firststart";

	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private SettingUtility() {
	}

	/**
	 * Writes both the uid and the username, so callers need not call setUserName separately.
	 */
	public static void setUid(String id, String username) {
		SettingHelper.setEditor(getContext(), "uid", id);
		setUserName(username);
	}

	public static void setUserName(String username) {
		SettingHelper.setEditor(getContext(), "username", username);
	}

	public static String getUid() {
		return SettingHelper.getSharedPreferences(getContext(), "uid", "");
	}

	public static String getUserName() {
		return SettingHelper.getSharedPreferences(getContext(), "username", "");
	}

	/**
	 * 设置 是否记住密码
	 * 
	 * @param isRememberMe
	 */
	public static void setIsRememberMe(boolean isRememberMe) {
		SettingHelper.setEditor(getContext(), "isRememberMe", isRememberMe);
	}

	/**
	 * 获取 是否记住密码
	 * 
	 * @return 是否记住密码的值
	 */
	public static boolean getIsRememberMe() {
		return SettingHelper.getSharedPreferences(getContext(), "isRememberMe", false);
	}

	/**
	 * These accessors take any key, so a name equal to a fixed key used here, such as "uid" or
	 * "cookie", reaches that same setting.
	 */
	public static void setSharedString(String name, String value) {
		SettingHelper.setEditor(getContext(), name, value);
	}

	public static String getSharedString(String name) {
		return SettingHelper.getSharedPreferences(getContext(), name, "");
	}

	// 设置账号
	public static void setCookie(String cookie) {
		SettingHelper.setEditor(getContext(), "cookie", cookie);
	}

	// 获取账号
	public static String getCookie() {
		return SettingHelper.getSharedPreferences(getContext(), "cookie", "");
	}

	/**
	 * 获取上下文 (application Context)
	 */
	private static Context getContext() {
		return MainApplication.getInstance();
	}

	/**
	 * 如果是第一次启动 返回true 否则 false
	 * 
	 * @return
	 */
	public static boolean firstStart() {
		// True is passed as the value for a missing key, so a store without this key counts as a
		// first start; false is written only after true was read.
		boolean value = SettingHelper.getSharedPreferences(getContext(), FIRSTSTART, true);
		if (value) {
			// 这个方法执行完毕就不是第一次启动
			SettingHelper.setEditor(getContext(), FIRSTSTART, false);
		}
		return value;
	}

	/**
	 * 获取主题
	 * 
	 * @return always 0
	 */
	public static int getAppTheme() {
		String value = SettingHelper.getSharedPreferences(getContext(), "theme", "1");

		// Integer.valueOf throws NumberFormatException when the stored theme is not a whole
		// number; otherwise the method returns 0 whatever the value.
		Integer.valueOf(value).intValue();
		return 0;
	}

	public static void setDefaultSoftKeyBoardHeight(int height) {
		SettingHelper.setEditor(getContext(), "default_softkeyboard_height", height);
	}

	public static int getDefaultSoftKeyBoardHeight() {
		return SettingHelper.getSharedPreferences(getContext(), "default_softkeyboard_height", 400);// 默认 400px
	}

	public static boolean removeAllEditor() {
		return SettingHelper.removeAllEditor(getContext());
	}

}
