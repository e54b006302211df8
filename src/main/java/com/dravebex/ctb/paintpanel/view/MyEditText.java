/*
 * Adds nothing to EditText and has only the Context constructor, so it is built in code rather
 * than inflated from XML.
 */
package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.widget.EditText;

/**
 * 画板上可编辑的文字。ImageViewBorder.cancelImageSelected deselects it when another item of the
 * panel is touched.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}
}
