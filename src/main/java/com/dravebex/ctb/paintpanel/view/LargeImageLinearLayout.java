/*
 * Shows a tall bitmap as a vertical stack of strips, each at most sh pixels high and each a child
 * view built by LargeImageAdapter. A progress bar is added at construction and stays until
 * setLargeImage gets a non-null bitmap and removes all children. setLargeImage works out the strip
 * count and, above one strip, slices the bitmap in cutImageBitmap, which uses a region decoder
 * above API 10 and createBitmap otherwise. updateImage then wraps the strips in a new adapter and
 * adds one view per strip.
 */
package com.dravebex.ctb.paintpanel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dravebex.ctb.paintpanel.adapter.LargeImageAdapter;
import com.dravebex.ctb.paintpanel.adapter.LargeImageAdapter.OnLargeImageClickListener;
import com.dravebex.ctb.paintpanel.constant.ImageConst;
import com.dravebex.ctb.paintpanel.plug.AbstractMainActivity;
import com.dravebex.ctb.paintpanel.util.ImageUtil;

import java.io.IOException;
import java.util.Arrays;

@SuppressLint("NewApi")
public class LargeImageLinearLayout extends LinearLayout {
	public static final String TAG = LargeImageLinearLayout.class.getName();
	private BitmapRegionDecoder mDecoder;
	private final Rect mRect = new Rect();
	private int srcW;
	private int srcH;
	/**
	 * Maximum strip height in pixels; every strip but the last is exactly this tall.
	 */
	private int sh = 2048;
	private int scaleH;
	private int count;
	private LargeImageAdapter adapter = null;
	private OnLargeImageClickListener imageClickListener;
	private Context context;
	private ProgressBar loadingBar = null;
	private Bitmap[] bs;

	public LargeImageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (loadingBar == null) {
			loadingBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyle);
			loadingBar.setVisibility(View.VISIBLE);
			Float height = ImageConst.IMG_LOAD_HEIGHT_DPI * AbstractMainActivity.density;
			FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, height.intValue(),
					Gravity.CENTER);
			loadingBar.setLayoutParams(childLp);
			addView(loadingBar);
		}
	}

	/**
	 * Appends one adapter view per item from pos onward, stacked vertically; it adds to the
	 * existing children, so they must be cleared first.
	 */
	private void setAdapter(int pos, LargeImageAdapter adapter) {
		this.adapter = adapter;
		for (int i = pos; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			view.setPadding(0, 0, 0, 0);
			setOrientation(LinearLayout.VERTICAL);
			addView(view);
		}
	}

	@SuppressLint("NewApi")
	public void setLargeImage(Bitmap bitmap) {
		if (bitmap != null) {
			removeAllViews();
			srcW = bitmap.getWidth();
			srcH = bitmap.getHeight();
			scaleH = srcH / sh;
			// Rounds the strip count up: a 5000-pixel bitmap gives scaleH 2 with remainder 904, so
			// count is 3, while 4096 gives exactly 2. A height of 2048 or less yields 1 and takes
			// the else branch unsliced.
			count = (srcH % sh == 0) ? scaleH : (scaleH + 1);
			if (count > 1) {
				try {
					cutImageBitmap(bitmap);
					updateImage();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				bs = new Bitmap[1];
				bs[0] = bitmap;
				updateImage();
			}
		}
	}

	public void setImageClickListener(
			OnLargeImageClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}
	private void updateImage() {
		adapter = new LargeImageAdapter(context);
		// The listener reaches only the adapter built here, so it must be set before setLargeImage
		// to take effect.
		if (imageClickListener != null) {
			adapter.setOnLargeImageClickListener(imageClickListener);
		}
		adapter.incrBitmap(Arrays.asList(bs));
		setAdapter(0, adapter);
	}

	private void cutImageBitmap(Bitmap bm) throws IOException {
		Log.d(TAG, "sh=" + sh + ",h=" + srcH + ",count=" + count
				+ ",Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mDecoder = BitmapRegionDecoder.newInstance(ImageUtil.covertBitmapToStream(bm), true);
			bs = new Bitmap[count];
			for (int i = 0; i < count; i++) {
				// Strip i covers rows sh*i up to sh*(i+1), and the last one ends at srcH; for 5000
				// rows the strips are 0-2048, 2048-4096 and 4096-5000.
				mRect.set(0, (sh * i), srcW, (i == (count - 1) ? srcH
						: (sh * (i + 1))));
				bs[i] = mDecoder.decodeRegion(mRect, null);
			}
			// Only the decoder is released; the decoded strips stay usable.
			mDecoder.recycle();
		} else {
			bs = new Bitmap[count];
			for (int i = 0; i < count; i++) {
				// Cuts the same bands from the source bitmap; for 5000 rows the last strip is 5000
				// - 4096 = 904 high.
				int h = (i == (count - 1) ? (srcH - sh * i) : sh);
				bs[i] = Bitmap.createBitmap(bm, 0, (sh * i), srcW, h);
				if (null == bs[i]) {
					// setLargeImage catches only IOException, so this exception reaches its
					// caller.
					throw new IllegalArgumentException("bitmap is null,pos at "
							+ i);
				}
			}
		}
	}

}
