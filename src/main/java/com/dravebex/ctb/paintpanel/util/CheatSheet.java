/*
 * Gives a view a long-press handler that shows its label as a short Toast placed next to the view
 * and centered horizontally on it. Both setup overloads replace the view's long-click listener
 * with one that calls showCheatSheet, and remove clears it. showCheatSheet chooses above or below
 * from the view's screen position and returns whether the press was consumed.
 */
package com.dravebex.ctb.paintpanel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 用来实现如果View的名称太长不能在一行显示的时候,
 * 通过长按view实现实现一个悬浮的Toast提示. 		
 * 
 * 	         说明：如果是字符串资源则按资源ID取出字符串处理，
 * 			如果是字符串直接处理			
 */
public class CheatSheet {

	/** These values are used to estimate the height of the Toast */
	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

	/**
	 * The resource string is looked up at each long press from the view's context, not when setup
	 * runs.
	 */
	public static void setup(final Activity	activity ,final View view,final int textResId)
	{
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
					return showCheatSheet(activity,view, view.getContext().getString(textResId));		
			}
		});		
	}
	/**
	 * 该方法是为View添加长按提示Toast的功能的入口,对于使用该功能请先阅读类注释文档.
	 * <p>
	 * 注意 该方法将会为View添加setLongClickListener,所以如需使用长按事件,请勿调用本方法.如果调用过,却又想使用长按事件,
	 * 请在长按方法中主动调用{@link #showCheatSheet(Activity, View, CharSequence)},以实现不会冲突
	 * </p>
	 * 
	 * @param activity
	 * @param view
	 * @param text
	 */
	public static void setup(final Activity	activity ,final View view, final String text) {
 	 
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
 					return showCheatSheet(activity,view, text);
 			}
		});
	}

	/**
	 * Remove the CheatSheet against the target view.
	 * 
	 * @param view target view
	 */
	public static void remove(View view) {
		// Clears any long-click listener on the view, including one that setup did not set.
		view.setOnLongClickListener(null);
	}

	/**
	 * 在调用该方法之前请明白这个方法将会为你的View的长按事件主动提供toast,如若你想使用长按事件请在长按方法中主动调用
	 * {@link #showCheatSheet(Activity, View, CharSequence)}
	 * <p>
	 * 该方法原理:
	 * 1.在onLongClick中调用本方法,第一个参数是触发View,第二个参数是长按产生的Toast的String内容
	 * 2.获取到view的在屏幕上的坐标,获取屏幕宽高,决定toast方向
	 * 3.使用Toast的静态方法实例化一个View,为了之后更好的设置对齐方式
	 * 4.通过View获取context,View宽高,view中点、
	 * 5.判断toast显示上方还是下方,并调整其gravity
	 * </p>
	 * 
	 * @param contentDesc
	 */
	private static boolean showCheatSheet(Activity activity ,View view,
			CharSequence contentDesc) {

				// Don't show anything if the string is empty or null
				if (TextUtils.isEmpty(contentDesc)) {
					// Returning false leaves the long press unconsumed, so empty text shows no
					// Toast.
					return false;
				}
 
				int[] screenPos = new int[2]; // origin is device display
				Rect displayFrame = new Rect(); // origin is device display
				view.getLocationOnScreen(screenPos);
				view.getWindowVisibleDisplayFrame(displayFrame);

				Context context = view.getContext();
				int viewWidth = view.getWidth();
				int viewHeight = view.getHeight();
				// The horizontal offset centers the Toast on the view: a view at x 100 that is 200
				// wide has its center at 200, and on a 1080 px screen the offset from the middle
				// is 200 - 540 = -340.
				int viewCenterX = screenPos[0] + viewWidth / 2;
				int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
				// 48 dp converted to pixels, for example 144 px at density 3.0; the Toast's real
				// height is not measured.
				int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context
						.getResources().getDisplayMetrics().density);

				Toast cheatSheet = Toast.makeText(context, contentDesc,
						Toast.LENGTH_SHORT);

				// A view whose top edge lies within one estimated Toast height of the screen top
				// has no room above, so the Toast goes below it; for example, a top at y 100 with
				// an estimate of 144 px.
				boolean showBelow = screenPos[1] < estimatedToastHeight;
				if (showBelow) {
					// Show below
					// Offsets are after decorations (e.g. status bar) are factored in
					cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							viewCenterX - screenWidth / 2, screenPos[1]
									- displayFrame.top + viewHeight);
				} else {
					// Show above
					// Offsets are after decorations (e.g. status bar) are factored in;
					// the navigation bar height is added to the bottom offset
					int screenHeight = SmileyPickerUtility
							.getScreenHeight(activity);
					int statusBarHeight = SmileyPickerUtility
							.getStatusBarHeight(activity);
					int appHeight = SmileyPickerUtility.getAppHeight(activity);
					// The navigation bar height is the part of the screen height not covered by
					// the status bar and the app area, for example 1920 - 60 - 1740 = 120 px.
					int navigationBarHeight = screenHeight - statusBarHeight
							- appHeight;
					cheatSheet.setGravity(Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, viewCenterX
							- screenWidth / 2, displayFrame.bottom
							- screenPos[1] + navigationBarHeight);
				}
				cheatSheet.show();
			  
			// Returning true consumes the long press, so no other long-click handling follows.
			return true;
	}
}
