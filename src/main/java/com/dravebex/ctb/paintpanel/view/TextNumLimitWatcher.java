/*
 * TextWatcher that recomputes the remaining allowance after every edit and writes it into a
 * counter view; only afterTextChanged does any work.
 */
package com.dravebex.ctb.paintpanel.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.util.Utility;

/**
 * 字数提示：counter 显示还能输入多少字（共 140，按 Utility.length 计），超出时显示负数。
 */
public class TextNumLimitWatcher implements TextWatcher {

	private static final int MAX_NUM = 140;

	private TextView counter;

	/**
	 * The constructor seeds the counter but does not register the watcher; the caller must add it
	 * to the editor for later edits to update the counter.
	 */
	public TextNumLimitWatcher(TextView counter, EditText editText, Activity activity) {
		this.counter = counter;
		// Shows the count for the text already in the editor.
		afterTextChanged(editText.getText());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, 150 Chinese characters count as 150, leaving -10; 141 Latin letters round
		// up to 71, leaving 69.
		int num = MAX_NUM - Utility.length(s.toString());
		counter.setText(String.valueOf(num));
	}
}
