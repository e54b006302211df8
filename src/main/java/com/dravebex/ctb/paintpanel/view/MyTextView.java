/*
 * Adds nothing to TextView; with only the Context constructor, it is created in code rather than
 * inflated from layout XML.
 */
package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 画板上的文字。ImageViewBorder.cancelImageSelected deselects it and puts back its normal
 * background when another item of the panel is touched.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}
}
