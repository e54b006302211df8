/*
 * AutoCompleteTextView whose onCheckIsTextEditor result follows mShowKeyboard, true by default, so
 * setShowKeyboard(false) stops the input method treating it as a text editor.
 */
package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class KeyboardControlEditTextView extends AutoCompleteTextView {
	private boolean mShowKeyboard = true;

	public KeyboardControlEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowKeyboard(boolean value) {
		mShowKeyboard = value;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return mShowKeyboard;
	}
}
