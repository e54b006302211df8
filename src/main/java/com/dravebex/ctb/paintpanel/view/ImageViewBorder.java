/*
 * Draws a stroked rectangle over the image in a settable colour and width, and acts as one
 * selectable item in a panel. A touch walks a fixed number of parents up. The grandparent is
 * treated as the container of items and is reset through cancelImageSelected. The view six levels
 * up, if it is a RelativeLayout, has two bottom panels hidden. On ACTION_DOWN this view then marks
 * itself selected and blue, while the other scanned images end up white and unselected.
 */
package com.dravebex.ctb.paintpanel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravebex.ctb.paintpanel.R;

/**
 * Image view that strokes a border of colour color and width borderwidth over its image; a touch
 * marks it selected and turns the border blue.
 */
public class ImageViewBorder extends ImageView{
	private String idFlag;
	private int color;//画笔的颜色
	private int borderwidth;//画笔宽度
	public boolean selected = false;//默认边框没被选中
	
	public ImageViewBorder(Context context) {
	    super(context);
	}
		
	public ImageViewBorder(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public ImageViewBorder(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	/**
	 * 外接口用来设置画笔颜色
	 * @param color
	 */
	public void setColour(int color){
		this.color = color;
	}
	
	/**
	 * 对外接口设置画笔宽度
	 * @param width
	 */
	public void setBorderWidth(int width){
		this.borderwidth = width;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getIdFlag() {
		return idFlag;
	}

	public void setIdFlag(String idFlag) {
		this.idFlag = idFlag;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    
        // Clip bounds end exclusively, so right and bottom are pulled in by one pixel to keep the
        // last edge in view; a 100x50 clip gives a rectangle from 0,0 to 99,49.
        Rect rec = canvas.getClipBounds();  
        rec.bottom--;  
        rec.right--;  
        Paint paint = new Paint();  
	          
        // color stays 0, which is fully transparent, until setColour or a touch sets it, so by
        // default no border shows.
        paint.setColor(color);  
        paint.setStyle(Paint.Style.STROKE);  
            
        // A width of 0, the default, draws a one-pixel hairline.
        paint.setStrokeWidth(borderwidth);  
        canvas.drawRect(rec, paint);  
            
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		ViewParent view = getParent().getParent();
		ViewParent p = view.getParent().getParent().getParent().getParent();
		// The reset runs on every touch action, not only on down, and always before this view is
		// marked.
		if(view instanceof LinearLayout){
			LinearLayout vi = (LinearLayout)view;
			cancelImageSelected(vi);
		}
		if(p instanceof RelativeLayout){
			((RelativeLayout)p).findViewById(R.id.paint_panel_bottom).setVisibility(View.GONE);
			((RelativeLayout)p).findViewById(R.id.paint_panel_bottom_2).setVisibility(View.GONE);
		}
		/**
		 * 根据touch 动作进行处理
		 */
		switch(action){
		// Only the down event selects; later move and up events rerun the reset above, which skips
		// this view, so it stays blue.
		case MotionEvent.ACTION_DOWN:
				selected = true;
				setColour(Color.BLUE);
				invalidate();
			break;
		}
	    return super.onTouchEvent(event);
	}
	
	/**
	 * Scans only two levels: the RelativeLayout children of vi and their direct children; anything
	 * nested deeper, or not inside a RelativeLayout, is left as it is.
	 */
	public void cancelImageSelected(ViewGroup vi){
		int i = vi.getChildCount();
		for(int  k = 0; k< i; k++){
			View view = vi.getChildAt(k);
			if(view instanceof RelativeLayout){
				RelativeLayout rl = (RelativeLayout)view;
				
				int j = rl.getChildCount();
				for(int m = 0; m < j; m++){
					View v = rl.getChildAt(m);
					// Skipping this view keeps the touched item's state, while every other
					// bordered image returns to white.
					if(v instanceof ImageViewBorder&&v!=this){
						ImageViewBorder border = (ImageViewBorder)v;
						border.setSelected(false);
						border.setColour(Color.WHITE);
						border.invalidate();
					}
					if(v instanceof MyEditText){
						MyEditText editText = (MyEditText)v;
						editText.setSelected(false);
						editText.clearFocus();
						editText.setCursorVisible(false);
					}else if(v instanceof MyTextView){
						MyTextView textView = (MyTextView)v;
						textView.setSelected(false);
						textView.clearFocus();
						textView.setCursorVisible(false);
						textView.setBackgroundResource(R.drawable.chatto_bg_normal);
					}
				}
			}
		}
	}

}
