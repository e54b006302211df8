/*
 * Shows a paged, pull-up-to-load list of items from a service picked by the type argument, plus
 * per-item actions. onViewCreated sets up the pull view and, on its first run, starts a
 * GetDataTask for page 1. Each task fetches one page, tags every item with the list type, loads
 * each item's source image and waits on a latch of up to WAIT_MAX_TIME seconds. It then appends
 * the page and frees lock for the next pull-up. Adapter callbacks handle praise, share, comment,
 * avatar and large-image taps. Praise and comment require a non-empty user id from SettingUtility.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.ShareActivity;
import com.dravebex.ctb.paintpanel.UserinfoActivity;
import com.dravebex.ctb.paintpanel.WriteCommentActivity;
import com.dravebex.ctb.paintpanel.adapter.ImageWallAdapter;
import com.dravebex.ctb.paintpanel.adapter.LargeImageAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PagerConst;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.ImageLoadHelper;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ImageWallListFragment extends PullToRefreshListFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ImageWallAdapter.OnWallItemClickListener,
		LargeImageAdapter.OnLargeImageClickListener {

	private static final String TAG = "ImageWallListFragment.class";

	private ImageWallAdapter mAdapter;
	/**
	 * Always set to this fragment itself in onViewCreated.
	 */
	private PullToRefreshListFragment mPullRefreshListFragment;
	/**
	 * Also records which pull view has already been set up, so onViewCreated can tell when a new
	 * view has replaced it.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private LinkedList<CtblastsInfoDto> mListItems;

	/**
	 * Seconds that doInBackground waits for a page's images before it returns the page anyway.
	 */
	private static final int WAIT_MAX_TIME = 20;

	private int type = 0;// 拉取列表的类型

	/**
	 * Increased in onPostExecute's finally block, so an empty or null page still moves the next
	 * request on by one.
	 */
	private int pageIndex = 1;// 页数索引，当前从哪页数据开始拉取数据
	private DisplayImageOptions options;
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
		// Needs an arguments bundle; a missing type key gives 0, which matches none of the fetch
		// branches unless a PaintConst value equals 0.
		type = getArguments().getInt(PaintConst.BLASTS_TYPE_FLG);
		options = ImageLoadHelper.getListOptions();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Each new view of this instance is set up; the list, its adapter and the first page load
		// are made only on the first call, and a later view shows the same adapter.
		if (mPullRefreshListView != getPullToRefreshListView()) {
			mPullRefreshListFragment = this;
			mPullRefreshListView = mPullRefreshListFragment.getPullToRefreshListView();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mPullRefreshListView.setOnRefreshListener(this);
			ListView actualListView = mPullRefreshListView.getRefreshableView();
			if (mAdapter == null) {
				mListItems = new LinkedList<CtblastsInfoDto>();
				mAdapter = new ImageWallAdapter(getActivity(), mListItems);
				mAdapter.setLoadWallItemClickListener(this);
				mAdapter.setLargeImageClickListener(this);
				// Must run after mPullRefreshListView is assigned, because the empty view is
				// installed on it.
				setEmptyState("loading");
				// Page 1 is asked for explicitly, and its completion moves pageIndex to 2, so the
				// next pull-up asks for page 2. The lock holds pull-ups off until then.
				lock = true;
				new GetDataTask().execute(1);
				// Shows the refresh indicator during the first load; onRefreshComplete in
				// onPostExecute or onCancelled hides it.
				mPullRefreshListView.setRefreshing(true);
			}
			// Runs for every new view, so a recreated view is attached to the existing adapter and
			// keeps the items already loaded.
			actualListView.setAdapter(mAdapter);
			mPullRefreshListFragment.setListShown(true);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("DefaultLocale")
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
			mPullRefreshListView.setEmptyView(loadingBar);
		} else if ("empty".equals(emptyType.toLowerCase())) {
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(emptyText);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新当前列表信息
		if (refreshView != null) {
			// 拉下信息完毕
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多信息
		if (!lock) {// 如果没锁定则开始拉
			lock = true;
			// The current pageIndex is read at the moment of the pull, and the lock stops a second
			// task from asking for the same page.
			new GetDataTask().execute(pageIndex);
		} else if (refreshView != null) {
			// 拉下信息完毕
			refreshView.onRefreshComplete();
		}
	}

	// 为ctInfos设置类型
	private void setCtblastsInfoListType(List<CtblastsInfoDto> ctInfos, int type) {
		if (ctInfos == null) {
			return;
		}
		for (CtblastsInfoDto ctblastsInfoDto : ctInfos) {
			if (ctblastsInfoDto != null) {
				ctblastsInfoDto.setType(type);
			}
		}
	}

	// 异步从服务端获取数据
	private class GetDataTask extends AsyncTask<Integer, Void, List<CtblastsInfoDto>> {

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
				setCtblastsInfoListType(ctInfos, PaintConst.BLASTS_TYPE);
			} else if (type == PaintConst.VOICE_TYPE) {
				ctInfos = BlastsService.getVoiceDiscuzBankList(tempPageIndex, PagerConst.PAGE_SIZE);
				setCtblastsInfoListType(ctInfos, PaintConst.VOICE_TYPE);
			} else if (type == PaintConst.MY_FOLLOW) {
				ctInfos = MyService.followgetList(tempPageIndex, PagerConst.PAGE_SIZE, SettingUtility.getUid());
				setCtblastsInfoListType(ctInfos, PaintConst.MY_FOLLOW);
			} else if (type == PaintConst.BLASTS_NEW) {
				ctInfos = BlastsService.getNewsBlastsList(tempPageIndex, PagerConst.PAGE_SIZE);
				setCtblastsInfoListType(ctInfos, PaintConst.BLASTS_NEW);
			}

			// Each item must count down exactly once: null entries at once, and others on failure,
			// on completion or when loadImage throws. Otherwise await runs until the timeout.
			if (ctInfos != null && ctInfos.size() > 0) {
				countDownLatch = new CountDownLatch(ctInfos.size());
				for (final CtblastsInfoDto info : ctInfos) {

					if (info == null) {
						countDownLatch.countDown();
						continue;
					}

					try {
						// Only the item's url is used here, turned into its published source
						// address.
						String imagebUrl = OSSObjectHelper.getPublishSrcUrl(info.url);
						ImageLoader.getInstance().loadImage(imagebUrl, options,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										countDownLatch.countDown();
										super.onLoadingFailed(imageUri, view, failReason);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

										// The loaded bitmap is stored as it is, before the count
										// down, so it is visible once await returns.
										info.bitmap = loadedImage;
										countDownLatch.countDown();
										super.onLoadingComplete(imageUri, view, loadedImage);
									}
								});
					} catch (Exception e) {
						countDownLatch.countDown();
						Log.d(TAG, "获取图片失败！", e);
					}
				}

				try {
					Log.d(TAG, "加载一批图片墙图片进入等待");
					// A timeout is not detected because the return value is ignored, and the page
					// is returned with whatever bitmaps have arrived.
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
				// An empty or null page installs the empty text; the return still passes through
				// the finally block.
				if (result == null || result.size() == 0) {
					setEmptyState("empty");
					return;
				}
				mAdapter.addLast(result);
				mAdapter.notifyDataSetChanged();
			} finally {
				// Clearing lock here reopens pull-ups; the finally block runs it on every path out
				// of the try.
				pageIndex++;// 拉去数据页数加1
				lock = false;
				mPullRefreshListView.onRefreshComplete();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
			super.onCancelled();
		}
	}

	// 图片墙图片点击响应
	@Override
	public void onLoadImgItemClick(View view) {

	}

	// 图片墙点赞图标点击响应
	@Override
	public void onLoadImgPraiseClick(View view) {

		// For this callback the view's tag is the item itself, not a view holder.
		final CtblastsInfoDto dto = (CtblastsInfoDto) view.getTag();
		// A null or empty user id both stop the praise and show the not-logged-in toast.
		if ("".equals(SettingUtility.getUid())
				|| SettingUtility.getUid() == null) {
			Toast.makeText(getActivity(), "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Calls the praise service off the main thread; a CtException is logged and turned into
		// false.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				boolean result = false;
				try {
					result = CtblastsService.praise(dto.getCtInfoId(), SettingUtility.getUid());
				} catch (CtException e) {
					Log.e(TAG, "未知异常：" + e.getMessage());
					result = false;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Any false result, whether it is a refused duplicate or a caught exception, shows
				// the duplicate-praise message.
				if (result) {
					Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "不能重复点赞", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	// 图片墙图片分享点击响应
	@Override
	public void onLoadImgShareClick(View view) {
		// A null tag shows the failure toast; a null source URL ends the method silently.
		CtblastsInfoDto dto = (CtblastsInfoDto) view.getTag();

		if (dto != null) {
			String url = OSSObjectHelper.getPublishSrcUrl(dto.url);
			if (url != null) {
				Intent toShareIntent = ShareActivity.newIntent(dto.getCtInfoName(), url);
				MainApplication.getInstance().startActivity(toShareIntent);
			}
		} else {
			Toast.makeText(getActivity(), "亲，分享失败！", Toast.LENGTH_SHORT).show();
		}
	}

	// 图片墙个人头像点击
	@Override
	public void onLoadImgUserIconClick(View view) {
		// Here the tag is an ImageWallViewHolder, and its dto supplies the creator id for the user
		// page.
		ImageWallViewHolder tempviewHolder = (ImageWallViewHolder) view.getTag();
		// 进入个人信息页面
		CtblastsInfoDto dto = tempviewHolder.dto;
		Intent intent = UserinfoActivity.newIntent(dto.getCtCreatorId());
		MainApplication.getInstance().startActivity(intent);
	}

	// 图片墙点击进入大图页面
	@Override
	public void onLoadLargeImgItemClick(View view) {
		// The holder is read from the clicked view's parent; if the holder or the adapter is null,
		// nothing opens.
		View holderView = (View) view.getParent();
		ImageWallViewHolder tempviewHolder = (ImageWallViewHolder) holderView.getTag();
		if (tempviewHolder != null && mAdapter != null) {
			Intent toInfoIntent = ImageWallInfoFragment.newIntent(tempviewHolder.position, mAdapter.getList());
			startActivity(toInfoIntent);
		}
	}

	@Override
	public void onLoadImgDicuzClick(View view) {
		Log.d(TAG, "评论事件！");
		CtblastsInfoDto dto = (CtblastsInfoDto) view.getTag();
		// The same login check as praise runs before the comment screen opens, and the screen gets
		// the item's ctInfoId as the ctInfoId extra.
		if ("".equals(SettingUtility.getUid())
				|| SettingUtility.getUid() == null) {
			Toast.makeText(getActivity(), "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent toWriteCommIntent = new Intent(getActivity(), WriteCommentActivity.class);
		toWriteCommIntent.putExtra("ctInfoId", dto.ctInfoId);
		startActivity(toWriteCommIntent);
	}

}
