/*
 * Turns touches on grid cells into a merge of two cells' text. onTouch stores the touched view and
 * feeds the event to a GestureDetector, whose callbacks read that stored view. A long press
 * highlights a cell and marks it selected; the next press on a different cell merges the selected
 * text into it through the adapter held by FcActivity. Double taps go to the subclass's
 * onMultiTouch. The context must be an FcActivity and touched views must be EditText, because both
 * are cast.
 */
package com.dravebex.iflytek;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dravebex.ctb.paintpanel.FcActivity;

public abstract class GridTextEventHandler implements FcWallAdapter.OnLoadTextItemClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	private static final String TAG = "GridTextEventHandler.class";

	private Context mcontext=null;
	
	private boolean isTextSelect=false;
	private EditText selectText=null;

	private View touchView=null;
	
	public GridTextEventHandler(Context context){
		this.mcontext=context;
		// This object is the gesture listener, so the detector's callbacks land on the overrides
		// below.
		gestureScanner = new GestureDetector(this);
		gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.v("test", "onSingleTapConfirmed");
				return false;
			}
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Detector events carry no view, so the view from the latest onTouch is used.
				onMultiTouch(touchView, e);
				Log.v("test", "onDoubleTap");
				return false;
			}
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				Log.v("test", "onDoubleTapEvent");
				return false;
			}
		});
	}
	private GestureDetector gestureScanner;

	/**
	 * 响应画板中点击事件
	 */
	@Override
	public void onLoadTextItemClick(View view) {
		Log.d(TAG, "GridCanvas click do nothing!");
	}

	/**
	 * 处理触屏事件，交给手势检测
	 */ 
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stored before forwarding, since callbacks fired inside onTouchEvent read touchView.
		this.touchView=v;
		gestureScanner.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {  
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

	/**
	 * 按下，获取选中的EditText 中的值，开始合并
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// If the same cell is pressed again, nothing is merged (mergeObject would drop every
		// entry with that text) and the cell is only unselected.
		if (isTextSelect) {
			// Tags hold adapter positions: selected 2 and pressed 5 merges, while 2 and 2 only
			// clears the selection.
			String selectId = selectText.getTag().toString();
			String selectId2 = ((EditText) touchView).getTag().toString();
			String srcTxt = selectText.getText().toString();
			String destTxt = ((EditText) touchView).getText().toString();
			FcWallAdapter adapter=((FcActivity)mcontext).getFcadapter();
			if (!selectId.equals(selectId2)) {
				// Selected "a" and pressed "b" leaves "ab" where "b" was and removes "a".
				adapter.mergeObject(srcTxt,destTxt);
			}

			isTextSelect = false;// 还原初始值
			((EditText) touchView).setBackgroundColor(Color.WHITE);
		} else {
			isTextSelect = false;
		}
		return false;
	}

	private LayoutInflater getLayoutInflater() {
		return null;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int red = 0xFF0000;
		int green = 0x00FF00;
		int blue = 0x0000FF;
		((EditText) touchView).setBackgroundColor(Color.rgb(red, green, blue));
		// Makes the next onDown perform a merge.
		isTextSelect = true;
		selectText=((EditText) touchView);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * 双击时回调
	 * @param view
	 * @param e
	 */
	public  abstract boolean onMultiTouch(View view,MotionEvent e);
}
