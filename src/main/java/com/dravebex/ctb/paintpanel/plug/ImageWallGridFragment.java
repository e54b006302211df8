/*
 * Shows a paged grid of items fetched from a service picked by the type argument, and loads
 * further pages when the user pulls up from the end. onCreateView starts page 1 in a GetDataTask.
 * Each task fetches one page in the background, starts an image load for every item and waits up
 * to WAIT_MAX_TIME seconds on a latch for them. onPostExecute then appends the page to the
 * adapter, advances pageIndex and clears lock. Tapping an item opens the creator's user page for
 * the follow type, and otherwise opens the detail pager over the whole adapter list.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.UserinfoActivity;
import com.dravebex.ctb.paintpanel.adapter.ImageAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PagerConst;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.helper.ImageLoadHelper;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.util.ImageUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImageWallGridFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView>,
		ImageAdapter.OnImageItemClickListener {

	private static final String TAG = "ImageWallGridFragment.class";

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ImageAdapter mAdapter;

	private LinkedList<CtblastsInfoDto> mListItems;

	private DisplayImageOptions options;

	/**
	 * Seconds that doInBackground waits on the latch for a page's images; after that the page is
	 * returned even if some loads are still running.
	 */
	private static final int WAIT_MAX_TIME = 20;

	/**
	 * Advanced in onPostExecute's finally block, so it moves on even when a page comes back null
	 * or empty: if page 1 is empty, the next pull-up asks for page 2.
	 */
	private int pageIndex = 1;// 页数索引，当前从哪页数据开始拉取数据

	/**
	 * Compared in doInBackground against four PaintConst values; any other value leaves the
	 * fetched list null, so the task only shows the empty state.
	 */
	private int type = 0;// 拉取信息的类型
	static final int MENU_SET_MODE = 0;
	private ProgressBar loadingBar = null;
	private TextView emptyText = null;
	/**
	 * Set by the first page's load and by a pull-up load and cleared in onPostExecute, so only one
	 * request runs at a time. A pull made while it is set only ends the refresh indicator.
	 */
	private boolean lock = false;// 拉取服务端数据是否上锁

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle; a missing key makes getInt return 0.
		type = getArguments().getInt(PaintConst.BLASTS_TYPE_FLG);
		options = ImageLoadHelper.getListOptions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.main_wall_grid_fragment, container, false);

		mPullRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		// Only the pull-up gesture at the end of the grid is enabled, and that is what loads more
		// pages.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListItems = new LinkedList<CtblastsInfoDto>();
		// Must stay after mGridView is assigned, because setEmptyState installs its view on the
		// grid.
		setEmptyState("loading");
		// This starts before mAdapter is assigned, which works because onPostExecute runs on the
		// main thread only after this method returns. Page 1 is asked for explicitly, and its
		// completion moves pageIndex to 2. The lock holds pull-ups off until then.
		lock = true;
		new GetDataTask().execute(1);
		mAdapter = new ImageAdapter(getActivity(), mListItems);
		mAdapter.setLoadImageItemClickListener(this);
		mGridView.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 下拉刷新当前列表信息
		if (refreshView != null) {
			// 拉下信息完毕
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// 上拉加载更多信息
		if (!lock) {// 如果没锁定则开始拉
			lock = true;
			// The page number is taken now, so the task asks for whatever pageIndex holds when the
			// pull happens.
			new GetDataTask().execute(pageIndex);
		} else if (refreshView != null) {
			// 拉下信息完毕
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Creates the progress bar and the text view once and reuses them afterwards; the argument is
	 * lower-cased, so case does not matter, and any value other than loading or empty changes
	 * nothing.
	 */
	private void setEmptyState(String emptyType) {

		if (loadingBar == null) {
			loadingBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
			loadingBar.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			loadingBar.setLayoutParams(layoutParams);
		}

		if (emptyText == null) {
			emptyText = new TextView(getActivity());
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setText("亲，没找到数据！");
		}
		if ("loading".equals(emptyType.toLowerCase())) {
			emptyText.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			mGridView.setEmptyView(loadingBar);
		} else if ("empty".equals(emptyType.toLowerCase())) {
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			mGridView.setEmptyView(emptyText);
		}

	}

	// 异步从服务端获取数据
	private class GetDataTask extends AsyncTask<Integer, Void, List<CtblastsInfoDto>> {

		/**
		 * One latch per task, sized to the page; the image loader's callbacks count it down from
		 * other threads.
		 */
		private CountDownLatch countDownLatch;

		@Override
		protected List<CtblastsInfoDto> doInBackground(Integer... params) {
			// default to the first page
			int tempPageIndex = 1;
			if (params != null && params.length > 0) {
				tempPageIndex = params[0];
			}
			List<CtblastsInfoDto> ctInfos = null;

			if (type == PaintConst.BLASTS_TYPE) {
				ctInfos = BlastsService.getOrderList(tempPageIndex, PagerConst.PAGE_SIZE);
			} else if (type == PaintConst.VOICE_TYPE) {
				ctInfos = BlastsService.getVoiceDiscuzBankList(tempPageIndex, PagerConst.PAGE_SIZE);
			} else if (type == PaintConst.MY_FOLLOW) {
				ctInfos = MyService.followgetList(tempPageIndex, PagerConst.PAGE_SIZE, SettingUtility.getUid());
			} else if (type == PaintConst.BLASTS_NEW) {
				ctInfos = BlastsService.getNewsBlastsList(tempPageIndex, PagerConst.PAGE_SIZE);
			}

			// Every item must count the latch down exactly once (null entry, failed load, finished
			// load or thrown exception), or await runs the full timeout; with 10 items, 2 of them
			// null, 2 counts happen at once and 8 come from callbacks.
			if (ctInfos != null && ctInfos.size() > 0) {
				countDownLatch = new CountDownLatch(ctInfos.size());
				for (final CtblastsInfoDto info : ctInfos) {

					if (info == null) {
						countDownLatch.countDown();
						continue;
					}

					try {
						// The image URL is built from the item's url and tburl, the cache timeout
						// and a fixed base address.
						String imagebUrl = OSSObjectHelper.getOpImageUrl(info.url, info.tburl,
								MemCacheManage.CACHE_TIME_OUT, "http://img.example/");
						ImageLoader.getInstance().loadImage(imagebUrl, options,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										countDownLatch.countDown();
										super.onLoadingFailed(imageUri, view, failReason);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

										// 处理图片压缩
										info.bitmap = ImageUtil.compressImage2(loadedImage, 800);
										countDownLatch.countDown();
										super.onLoadingComplete(imageUri, view, loadedImage);
									}
								});
					} catch (Exception e) {
						countDownLatch.countDown();
						Log.d("ImageWallListFragment.class", "获取图片失败！", e);
					}
				}

				try {
					Log.d(TAG, "加载一批图片墙图片进入等待");
					// The boolean that await returns is ignored; after a timeout the list is still
					// returned, and items whose loads have not finished may have no bitmap yet.
					countDownLatch.await(WAIT_MAX_TIME, TimeUnit.SECONDS);
					Log.d(TAG, "加载一批图片墙图片等待完成");
				} catch (InterruptedException e) {
					Log.e(TAG, "---------加载一批图片墙图片超时-------------", e);
				}
			}
			return ctInfos;
		}

		@Override
		protected void onPostExecute(List<CtblastsInfoDto> result) {
			try {
				// A null or empty page swaps in the empty text; the early return still runs the
				// finally block but skips the super call below.
				if (result == null || result.size() == 0) {
					setEmptyState("empty");
					return;
				}
				mAdapter.addLast(result);
				mAdapter.notifyDataSetChanged();
			} finally {
				// The finally block clears lock and ends the indicator even on the empty path or
				// if addLast throws.
				pageIndex++;// 拉去数据页数加1
				lock = false;
				mPullRefreshGridView.onRefreshComplete();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (mPullRefreshGridView != null) {
				mPullRefreshGridView.onRefreshComplete();
			}
			super.onCancelled();
		}
	}

	@Override
	public void onLoadImgItemClick(View view) {
		// Expects the clicked view's tag to hold an ImageWallViewHolder, whose position and dto
		// drive the navigation.
		ImageWallViewHolder tempviewHolder = (ImageWallViewHolder) view.getTag();
		startImagePagerActivity(tempviewHolder.position, tempviewHolder.dto);
	}

	private void startImagePagerActivity(int position, CtblastsInfoDto dto) {
		// The follow type opens the creator's user page; every other type opens the detail pager
		// at this position, passing it the adapter's full list.
		if (type == PaintConst.MY_FOLLOW) {
			// 进入个人信息页面
			Intent intent = UserinfoActivity.newIntent(dto.getCtCreatorId());
			MainApplication.getInstance().startActivity(intent);
		} else {
			Intent toInfoIntent = ImageWallInfoFragment.newIntent(position, mAdapter.getList());
			startActivity(toInfoIntent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
