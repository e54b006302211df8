package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 画板上可编辑的文字。A touch selects it and shows its cursor; ImageViewBorder.cancelImageSelected
 * undoes both when another item of the panel is touched.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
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
