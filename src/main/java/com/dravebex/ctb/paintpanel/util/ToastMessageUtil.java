/*
 * Shows a short-duration toast from either a string resource id or literal text; the two overloads
 * differ only in where the message comes from.
 */
package com.dravebex.ctb.paintpanel.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示。
 */
public class ToastMessageUtil {

	public static void ToastMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
