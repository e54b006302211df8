/*
 * Android helpers for resolving an image Uri to a file path, checking that an Intent has a
 * handler, detecting Wi-Fi, and counting text length in full-width units.
 */
package com.dravebex.ctb.paintpanel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 常用工具：图片路径、Intent、网络类型、字数。
 */
public class Utility {

	/**
	 * 图片 Uri 对应的文件路径：file: Uri 直接取路径，其余从 MediaStore 查 DATA 列；查不到返回 null。
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		// With a null cursor or no rows, the path stays null; getColumnIndexOrThrow throws if the
		// DATA column is absent.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 是否有应用能处理该 Intent
	 */
	public static boolean isIntentSafe(Activity activity, Intent intent) {
		return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

	/**
	 * 当前网络是否为 wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts, so a device on mobile data with Wi-Fi idle reports
		// false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 字数：中日韩文字及其标点算 1 个，其他字符算半个，向上取整。
	 */
	public static int length(String s) {
		int halves = 0;
		for (int i = 0; i < s.length(); i++) {
			halves += isCjk(s.charAt(i)) ? 2 : 1;
		}
		// Counts half units, then rounds up: "画a" is 2 + 1 = 3 halves and (3 + 1) / 2 = 2; "ab" is
		// 2 halves, giving 1; the empty string gives 0.
		return (halves + 1) / 2;
	}

	/**
	 * Each char is tested alone, so each half of a surrogate pair counts as one half unit. A
	 * supplementary ideograph therefore totals one unit, the same as two Latin letters.
	 */
	private static boolean isCjk(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
}
