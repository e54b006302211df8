/*
 * Shows one search result's images as a large preview above a horizontal thumbnail strip, and
 * hands the chosen image's URL back to the caller. onCreate reads an ImgSearchResult from the
 * launching intent, fills the strip through HSVAdapter and HSVLayout, and loads the first image at
 * a larger size into the ImageSwitcher. Tapping a thumbnail loads that image's larger URL, and
 * tapping the preview returns its URL with RESULT_OK and finishes. Pulling past the strip's end
 * runs GetDataTask, which fetches the next page off the main thread and appends it. A touch not
 * taken by a child view closes the screen.
 */
package com.dravebex.ctb.paintpanel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravebex.ctb.paintpanel.adapter.HSVAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.biz.dtos.ImgSearchResult;
import com.dravebex.ctb.paintpanel.helper.ImgSearchHelper;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.view.HSVLayout;

import java.util.ArrayList;
import java.util.List;

public class PicViewActivity extends Activity implements ViewSwitcher.ViewFactory,
		HSVAdapter.OnHsvImgItemClickListener {
	private static final String TAG = "PicViewActivity.class";
	private ImageSwitcher imageSwitcher = null;
	private TextView titleTextView = null;
	private HSVLayout movieLayout = null;
	private HSVAdapter adapter = null;
	private IntentFilter intentFilter = null;
	private BroadcastReceiver receiver = null;
	/**
	 * Index of the item previewed at startup; only read in onCreate, where it is 0.
	 */
	private int nCount = 0;
	private ImgSearchResult imgResult = null;
	private ProgressBar loadingImageBar = null;// 载入进度条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().setAttributes(p);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_picview_main);
		this.imageSwitcher = (ImageSwitcher) this
				.findViewById(R.id.image_switcher);
		this.imageSwitcher.setFactory(this);
		setStyle(this.imageSwitcher);
		this.movieLayout = (HSVLayout) this.findViewById(R.id.movieLayout);

		adapter = new HSVAdapter(this);

		// The result is the serialized extra "result" of the launching intent; its full list fills
		// the strip and its keyword becomes the title.
		imgResult = (ImgSearchResult) this.getIntent().getSerializableExtra(
				"result");
		adapter.addObjectStr(imgResult.getAllData());
		titleTextView = (TextView) this.findViewById(R.id.image_switcher_title);
		titleTextView.setText(imgResult.getKeyword());

		// Here the first argument is 0; onPostExecute passes the number of items that existed
		// before its append.
		movieLayout.setAdapter(0, adapter);

		adapter.setOnHsvImgItemClickListener(this);

		loadingImageBar = (ProgressBar) findViewById(R.id.loadingImageBar);
		setStyle(loadingImageBar);

		// Previews item nCount (0) at startup, using its larger-image URL.
		if (this.imgResult != null) {
			this.refreshImg(OSSObjectHelper.getLargerImageUrl(this.imgResult.getAllData()
					.get(nCount)));
		}
		mPullRefreshScrollView = (PullToRefreshHorizontalScrollView) findViewById(R.id.pull_refresh_horizontalscrollview);
		// Only pulling past the right end starts a refresh.
		mPullRefreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HorizontalScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<HorizontalScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});
	}

	/**
	 * 设置样式
	 */
	private void setStyle(View v) {
		// Sizes the view against the screen size stored in PaintActivity: on 1080x1920 it becomes
		// 756 wide by 768 high.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = (int) (PaintActivity.screenHeight * 0.4);
		lp.width = (int) (PaintActivity.screenWidth * 0.7);
		v.setLayoutParams(lp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only registered while the
		// activity is in the foreground.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created once and reused on every later resume.
		if (this.receiver == null) {
			this.receiver = new UpdateImageReceiver();
		}
		this.registerReceiver(this.receiver, this.getIntentFilter());
	}

	private IntentFilter getIntentFilter() {
		if (this.intentFilter == null) {
			this.intentFilter = new IntentFilter();
			// The same action string is checked again in UpdateImageReceiver.onReceive.
			this.intentFilter.addAction("com.example.hsv.updateimage.action");
		}
		return intentFilter;
	}

	@Override
	public View makeView() {
		// ImageSwitcher calls this factory for each child view it swaps between; each child fills
		// the switcher and is letterboxed on black.
		ImageView imageView = new ImageView(getApplicationContext());
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				Gravity.CENTER));
		return imageView;
	}

	/**
	 * 刷新图片
	 * 
	 * @param img
	 */
	private void refreshImg(String img) {
		// The bar is hidden again in onLoadingFailed and in onLoadingComplete.
		this.loadingImageBar.setVisibility(View.VISIBLE);
		this.loadingImageBar.setMax(150);
		// UniversalImageLoader 异步
		ImageLoader.getInstance().loadImage(img,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loadingImageBar.setProgress(0);
						loadingImageBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loadingImageBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(final String imageUri, View view,
							final Bitmap loadedImage) {
						loadingImageBar.setVisibility(View.GONE);

						imageSwitcher.setImageDrawable(new BitmapDrawable(
								imageSwitcher.getResources(), loadedImage));
						// Replaced on each successful load, so a click always returns the most
						// recently shown image's URL to the caller (a bitmap in the result would
						// overrun the binder's limit).
						imageSwitcher.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("url", imageUri);
								PicViewActivity.this.setResult(RESULT_OK,
										intent);
								PicViewActivity.this.finish();
								Log.d(TAG, "执行图片选定操作，将图片写入到画板。");
							}

						});
					}
				});

	}

	/**
	 * Any touch that reaches the activity itself, not a child view, closes the screen without a
	 * result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	public HSVLayout getMovieLayout() {
		return movieLayout;
	}

	@Override
	public void onLoadImgItemClick(View v) {
		Log.d(TAG, "图片浏览单击事件");
		ImageView image = (ImageView) v;
		// The adapter stores a HsvViewHolder in each thumbnail's tag; a view with no tag is
		// ignored.
		HSVAdapter.HsvViewHolder holder = (HSVAdapter.HsvViewHolder) image.getTag();
		if (holder != null) {
			this.refreshImg(OSSObjectHelper.getLargerImageUrl(holder.url));

		}
	}

	PullToRefreshHorizontalScrollView mPullRefreshScrollView;
	HorizontalScrollView mScrollView;
	/**
	 * doInBackground skips the fetch while this is true; every completion path of GetDataTask sets
	 * it back to false.
	 */
	private boolean lock = false;

	/**
	 * Fetches the next page of imgResult off the main thread and, on the main thread, appends it
	 * to the strip and scrolls to where the new items begin.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Object[]> {
		/**
		 * The strip's right edge before the append; the delayed scroll goes back to it.
		 */
		private int preRightLen = 0;
		Handler handler = new Handler();

		@Override
		protected Object[] doInBackground(Void... params) {
			Object[] os = null;
			try {
				if (!lock) {
					List<ImgSearchResult> imagesResult = new ArrayList<ImgSearchResult>();
					// The page is advanced before the search; a failed fetch rolls it back below.
					imgResult.nextPage();
					imagesResult.add(imgResult);
					String[] imgs = ImgSearchHelper.getInstance().search(
							imagesResult);
					// A failed search (null) or any exception leaves os null, which onPostExecute
					// treats as nothing to add; an empty page comes back as an empty list.
					if (imgs != null && imgs.length != 0) {
						// The one element is the URL list for the page just reached, which
						// onPostExecute casts back to List<DoResult>.
						os = new Object[] { imgResult.getOnePageImageUrls(imgResult
								.getPage()) };
					}
				}
			} catch (Exception e) {
			}
			// If page 3 failed, the page becomes 2 again, so the next pull asks for page 3.
			if (os == null && imgResult.canUpdateData()) {
				// 这一页没取到：页码退回，下次上拉再取
				imgResult.setPage(imgResult.getPage() - 1);
			}
			return os;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			// A null result covers a failed search, an exception and a skipped fetch; all of them
			// show the timeout toast.
			if (result == null) {
				Toast.makeText(PicViewActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				lock = false;
				mPullRefreshScrollView.onRefreshComplete();
			} else {
				try {
					// Read before the append, so the scroll lands at the first new thumbnail.
					preRightLen = movieLayout.getRight();
					Log.i(TAG, "滚动右边距离1：" + preRightLen);
					List<DoResult> tbImgList = null;
					if (result[0] != null) {
						tbImgList = (List<DoResult>) result[0];
					}
					adapter.incrObjectStr(tbImgList);
					int len = 0;
					if (adapter != null && tbImgList != null) {
						// With 20 items before and 10 appended, getCount is 30 and len is 20, the
						// index of the first new item.
						len = adapter.getCount() - tbImgList.size();
					}

					if (mPullRefreshScrollView != null) {
						mPullRefreshScrollView.onRefreshComplete();
					}
					movieLayout.setAdapter(len, adapter);
					// Scrolls 200 ms later, giving the rebuilt strip a chance to lay out first.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							int count = adapter.getCount();
							if (count > 0) {
								mScrollView.smoothScrollTo(preRightLen, 0);
							}
						}
					}, 200);
				} finally {
					// Runs even if the append throws, so the next pull is not blocked and the
					// refresh indicator is cleared.
					lock = false;
					mPullRefreshScrollView.onRefreshComplete();
				}

				super.onPostExecute(result);
			}
		}

		@Override
		protected void onCancelled() {
			if (mPullRefreshScrollView != null) {
				lock = false;
				mPullRefreshScrollView.onRefreshComplete();
			}
			super.onCancelled();
		}
	}

	class UpdateImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.example.hsv.updateimage.action")) {
				// A missing "index" extra reads as Integer.MAX_VALUE; the value is only logged.
				int index = intent.getIntExtra("index", Integer.MAX_VALUE);
				Log.d(TAG, "UpdateImageReceiver----" + index);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
