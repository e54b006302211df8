/*
 * Image view driven entirely by one Matrix. onLayout fits each new bitmap whole and centred once
 * the view has a size, and touch events then add drags and pinch scales to that same matrix. The
 * fitted flag links the two: setImageBitmap clears it and the first fit sets it, so later layouts
 * keep the user's adjustments.
 */
package com.dravebex.ctb.paintpanel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片：先居中适配显示，再由用户单指拖动、双指缩放，让要的部分落在裁剪框下。
 */
public class ZoomImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Holds the cumulative transform; post operations apply in view coordinates, so each gesture
	 * step composes onto what is on screen.
	 */
	private final Matrix matrix = new Matrix();
	private int mode = NONE;
	private float lastX, lastY;
	private float lastDistance;
	//新图片是否已居中适配
	private boolean fitted = false;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitted = false;
		requestLayout();
	}

	/**
	 * A new picture is fitted once the view has its size: scaled to fit whole and centred.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (!fitted && d != null && getWidth() > 0 && getHeight() > 0) {
			// For example, a 1080x1920 view and a 2000x1000 image give scale min(0.54, 1.92) =
			// 0.54, a 1080x540 result, and an offset of (0, 690).
			float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
					(float) getHeight() / d.getIntrinsicHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
					(getHeight() - d.getIntrinsicHeight() * scale) / 2);
			setImageMatrix(matrix);
			fitted = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (mode == ZOOM) {
				// Scales about the midpoint of the two fingers by how much their distance changed.
				float newDistance = distance(event);
				// Ratio of consecutive spans: fingers moving from 200 to 300 px apart scale by
				// 1.5, and updating lastDistance keeps each step relative to the previous one.
				float scale = newDistance / lastDistance;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				lastDistance = newDistance;
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting either finger of a pinch ends the gesture, and the remaining finger does
			// nothing until a fresh ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Returning true claims the gesture, so the view keeps receiving the move and pointer
		// events that follow ACTION_DOWN.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
