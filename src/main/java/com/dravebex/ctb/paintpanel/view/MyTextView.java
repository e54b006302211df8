package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 画板上的文字。A touch selects it and shows its cursor; ImageViewBorder.cancelImageSelected
 * undoes both and puts back its normal background when another item of the panel is touched.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setSelected(true);
            setCursorVisible(true);
        }
        return super.onTouchEvent(event);
    }
}
