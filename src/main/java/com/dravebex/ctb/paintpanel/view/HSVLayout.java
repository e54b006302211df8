/*
 * Horizontal LinearLayout that fills itself from an HSVAdapter, either rebuilt whole or extended
 * with the new items.
 */
package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dravebex.ctb.paintpanel.adapter.HSVAdapter;

/**
 * 横向缩略图条：把 HSVAdapter 的每一项视图依次横排，放在 HorizontalScrollView 里滚动。
 */
public class HSVLayout extends LinearLayout {

	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds the adapter's views from index from to its end. From 0 clears the strip first and
	 * builds it again from the whole adapter.
	 */
	public void setAdapter(int from, HSVAdapter adapter) {
		if (from == 0) {
			removeAllViews();
		}
		// Passing the number of views already shown appends only the new items: with 5 shown and
		// the adapter now at 8, from = 5 adds three. A smaller from adds copies of views already
		// present.
		for (int i = from; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
