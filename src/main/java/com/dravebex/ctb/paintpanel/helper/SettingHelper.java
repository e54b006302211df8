/*
 * Static wrappers over the default SharedPreferences of a given Context, with one setter and one
 * getter per value type. Each write opens its own editor and commits it synchronously on the
 * calling thread, and each read returns the given default when the key is absent. Reading a key
 * with a getter of a different type from the one stored throws ClassCastException.
 */
package com.dravebex.ctb.paintpanel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写。
 */
public class SettingHelper {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setEditor(Context context, String key, String value) {
		// commit blocks until the write is done; the setters do not return its result, unlike
		// removeAllEditor.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getSharedPreferences(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean getSharedPreferences(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static int getSharedPreferences(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	/**
	 * 清除全部设置
	 *
	 * @return 是否提交成功
	 */
	public static boolean removeAllEditor(Context context) {
		// Clears every key in the default preferences, not only the ones written through this
		// class.
		return getPreferences(context).edit().clear().commit();
	}
}
