/*
 * Builds a hidden ProgressBar sized to its own content and adds it to the activity's content
 * FrameLayout, where it floats over the layout at the given gravity. The caller shows it by making
 * it visible.
 */
package com.dravebex.ctb.paintpanel.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** 加载进度条 */
public class LoadingBar {

	/**
	 * @param customIndeterminateDrawable
	 *            if null, use default drawable
	 * @param gravity
	 *            if -1, use Gravity.CENTER
	 */
	public static ProgressBar createProgressBar(Activity activity,
			Drawable customIndeterminateDrawable, int gravity) {
		FrameLayout rootContainer = (FrameLayout) activity
				.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 selects centred placement; any other value is used as the gravity as it is.
		if (gravity == -1) {
			lp.gravity = Gravity.CENTER;
		} else {
			lp.gravity = gravity;
		}
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setVisibility(View.GONE);
		progressBar.setLayoutParams(lp);
		if (customIndeterminateDrawable != null) {
			progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
		}
		// Added after the existing children, so it draws above the content views already in the
		// frame.
		rootContainer.addView(progressBar);
		return progressBar;
	}

}
