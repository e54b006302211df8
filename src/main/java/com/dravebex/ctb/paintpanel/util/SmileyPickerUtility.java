/*
 * Compares the window's visible frame with the display height to tell whether the soft keyboard is
 * up and how much room is left above a keyboard-high emoji panel. It also raises the keyboard for
 * a view.
 */
package com.dravebex.ctb.paintpanel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 表情面板与软键盘切换时用到的屏幕尺寸和键盘操作。
 */
public class SmileyPickerUtility {

	/**
	 * 软键盘是否显示：屏幕被遮住的部分（去掉状态栏和应用可见区）超过屏幕高度的四分之一。
	 */
	public static boolean isKeyBoardShow(Activity activity) {
		int screenHeight = getScreenHeight(activity);
		int hidden = screenHeight - getStatusBarHeight(activity) - getAppHeight(activity);
		// For example, a 1920 px screen with a 60 px status bar and 1000 px visible leaves 860 px
		// hidden, which is above 480, so the result is true; with 1860 px visible, 0 px is hidden.
		return hidden > screenHeight / 4;
	}

	/**
	 * 弹出软键盘
	 */
	public static void showKeyBoard(final View view) {
		view.requestFocus();
		// Posting defers the request until the focus change has been handled on the UI thread.
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		});
	}

	/**
	 * 表情面板（与软键盘同高）上方留给应用内容的高度
	 */
	public static int getAppContentHeight(Activity activity) {
		return getScreenHeight(activity) - getStatusBarHeight(activity)
				- SettingUtility.getDefaultSoftKeyBoardHeight();
	}

	/**
	 * 应用可见区域的高度（不含状态栏、软键盘和导航栏）
	 */
	public static int getAppHeight(Activity activity) {
		return getVisibleFrame(activity).height();
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		// The visible frame starts below the status bar, so its top is taken as that bar's height.
		return getVisibleFrame(activity).top;
	}

	private static Rect getVisibleFrame(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect;
	}
}
