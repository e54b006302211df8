/*
 * Shows a pull-up paged list of a user's following or fans from MyService.followgetList, with
 * follow and unfollow buttons on each row. onCreate reads the user id and mode, then runs
 * GetDataTask for page 1, and each later pull-up requests the next page. The lock field allows one
 * page request at a time, and onPostExecute releases it. onPostExecute appends results to the
 * adapter's list and advances pageIndex on a non-empty page. If the first page is empty, it
 * switches the empty view from the spinner to a no-data text. Row taps come back through
 * FriendsWallAdapter's listener to open a profile or run a follow or unfollow request in an
 * AsyncTask.
 */
package com.dravebex.ctb.paintpanel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravebex.ctb.paintpanel.adapter.FriendsWallAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PagerConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.plug.AbstractAppActivity;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import java.util.LinkedList;
import java.util.List;

public class UserinfoFriendsActivity extends AbstractAppActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, FriendsWallAdapter.OnWallItemClickListener {
	private static final String TAG = "UserinfoFriendsActivity.class";
	private static final int WAIT_MAX_TIME = 20;
	private Bundle bundle = null;
	private FriendsWallAdapter mAdapter;
	private LinkedList<CtblastsInfoDto> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Next page to request; starts at 1, and only onPostExecute advances it, by one per non-empty
	 * page.
	 */
	private int pageIndex = 1;
	private ProgressBar loadingBar = null;
	private TextView emptyText = null;
	private ImageView user_friends_back_image;
	/**
	 * True while a GetDataTask runs; set before each execute and cleared in onPostExecute's
	 * finally block.
	 */
	private boolean lock = false;
	private String userid;// 待查看用户的id
	private int useridflag;
	private boolean followingList;

	/**
	 * useridflag picks the list: 11 for following, 12 for fans; onCreate stops before building the
	 * list for any other value.
	 */
	public static Intent newIntent(String userid, int useridflag) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);

		bundle.putInt("useridflag", useridflag);

		Intent intent = new Intent(MainApplication.getInstance(),
				UserinfoFriendsActivity.class);

		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(R.layout.userinfofriends_layout);

		// 判断网络状况
		if (!NetWorkerUtil.isNetworkAvailable(this)) {
			// Without a network the layout shows, but the list, listeners and first load are never
			// set up.
			return;
		}

		// Defaults to the signed-in user and is replaced whenever extras exist. Without extras
		// followingList stays false, so the fans mode applies.
		userid = SettingUtility.getUid();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getString("userid");
			useridflag = bundle.getInt("useridflag");
			if (useridflag == 11) {// 关注
				followingList = true;
			} else if (useridflag == 12) {// 粉丝
				followingList = false;
			} else {
				return;
			}
		}

		user_friends_back_image = (ImageView) findViewById(R.id.user_friends_back_image);
		user_friends_back_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only the end of the list can be pulled, so pull-up drives paging and pull-down only
		// needs to close the gesture.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListView actualListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnRefreshListener(this);
		mListItems = new LinkedList<CtblastsInfoDto>();
		mAdapter = new FriendsWallAdapter(this, mListItems);
		mAdapter.setLoadWallItemClickListener(this);

		// 设置空数据
		setEmptyState("loading");
		// The first page holds the lock too, so a pull-up while it loads does not ask for page 1 again.
		lock = true;
		new GetDataTask().execute(1);
		// Attaching the adapter after execute still works, because results reach mAdapter only in
		// onPostExecute on the UI thread, after onCreate returns.
		actualListView.setAdapter(mAdapter);

	}

	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	private void setEmptyState(String state) {
		if (loadingBar == null) {
			loadingBar = new ProgressBar(UserinfoFriendsActivity.this, null,
					android.R.attr.progressBarStyle);
			loadingBar.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

			loadingBar.setLayoutParams(lp);
		}

		if (emptyText == null) {
			emptyText = new TextView(UserinfoFriendsActivity.this);
			emptyText.setGravity(Gravity.CENTER);
			emptyText.setText("亲，没找到数据！");
		}

		// 加载中
		if ("loading".equals(state.toLowerCase())) {
			emptyText.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);

			mPullRefreshListView.setEmptyView(loadingBar);
		}
		// 设为无结果
		else if ("empty".equals(state.toLowerCase())) {
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);

			mPullRefreshListView.setEmptyView(emptyText);
		}
	}

	@Override
	public void onLoadImgUserIconClick(View view) {
		// The row view's tag holds the adapter's holder, whose dto supplies the creator id of the
		// profile to open.
		ImageWallViewHolder holder = (ImageWallViewHolder) view.getTag();
		final CtblastsInfoDto dto = holder.dto;
		Intent start = UserinfoActivity.newIntent(dto.getCtCreatorId());
		MainApplication.getInstance().startActivity(start);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a load is running is only closed, so one page is not fetched twice; e.g.
		// with pageIndex 3 and a load in flight, a second pull requests nothing.
		if (!lock) {
			lock = true;
			new GetDataTask().execute(pageIndex);
		} else {
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}
		}
	}

	/**
	 * 获取数据的异步任务，继承AsyncTask
	 */
	private class GetDataTask extends
			AsyncTask<Integer, Void, List<CtblastsInfoDto>> {

		@Override
		protected List<CtblastsInfoDto> doInBackground(Integer... params) {
			// Falls back to page 1 without an argument; this local shadows the field, and
			// onPostExecute reads the field instead.
			int pageIndex = 1;
			if (params != null && params.length > 0) {
				pageIndex = params[0];
			}
			// 获取待查看用户的好友列表
			List<CtblastsInfoDto> dtos = MyService.followgetList(pageIndex, PagerConst.PAGE_SIZE, userid);
			// Both modes make the same request. followingList only sets the isFollow value stamped on each
			// item: false for the following list, true for fans.
			if(followingList)
			{
				if (dtos != null && dtos.size() > 0) {
					for (CtblastsInfoDto dto : dtos) {
						if (dto != null) {
							dto.isFollow = false;
						}
					}
				}
				return dtos;
			}else
			{
			//查粉丝
				if(dtos!=null && dtos.size()>0)
				{
					for(CtblastsInfoDto dto : dtos)
					{
						dto.isFollow = true;
					}
				}
				return dtos;
			}
		}

		@Override
		protected void onPostExecute(List<CtblastsInfoDto> result) {
			try {
				// 为空且前页为1
				if ((result == null || result.size() == 0) && pageIndex == 1) {
					setEmptyState("empty");
					return;
				} else if (result == null || result.size() == 0) {

					
					return;
				}

			
				mAdapter.addLast(result);
               mAdapter.notifyDataSetChanged();
			} finally {
				// Runs on the early returns too, so the lock is released and the gesture closed;
				// e.g. a first page with items moves pageIndex from 1 to 2, and the next pull-up
				// asks for page 2.
				if (result != null && result.size() > 0) {
					pageIndex++;
				}

				lock = false;
				mPullRefreshListView.onRefreshComplete();
			}

			super.onPostExecute(result);
		}
	}

	@Override
	public void onFollowClick(View view) {
		final ImageWallViewHolder holder = (ImageWallViewHolder) view.getTag();
		final CtblastsInfoDto dto = holder.dto;
		// Both an empty and a null uid count as logged out, and no request is made.
		if ("".equals(SettingUtility.getUid()) || SettingUtility.getUid() == null) {
			Toast.makeText(this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
		} else {
			// 关注他人
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						return MyService.follow(SettingUtility.getUid(),
								dto.getCtCreatorId());
					} catch (CtException e) {
						Log.e(UserinfoFriendsActivity.TAG, "未知异常：" + e.getMessage());
						// null is kept apart from false: null shows the timeout text, while false
						// shows the repeated-follow message.
						return null;
					}

				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result == null) {
						Toast.makeText(UserinfoFriendsActivity.this, R.string.timeout,
								Toast.LENGTH_SHORT).show();
					} else if (result) {
						// Only the tapped row's icon and label change; the dto's isFollow is left
						// as it was.
						holder.followView.setImageDrawable(getResources()
								.getDrawable(R.drawable.followed));
						holder.follow_label.setText("取消关注");
						holder.follow_label.setTextColor(Color.BLACK);
						Toast.makeText(UserinfoFriendsActivity.this, "关注成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UserinfoFriendsActivity.this, "不能重复关注",
								Toast.LENGTH_SHORT).show();
					}

					super.onPostExecute(result);
				}
			};
			task.execute();
		}
	}

	@Override
	public void onUnFollowClick(View view) {
		final ImageWallViewHolder holder = (ImageWallViewHolder) view.getTag();
		final CtblastsInfoDto dto = holder.dto;
		if ("".equals(SettingUtility.getUid()) || SettingUtility.getUid() == null) {
			Toast.makeText(this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
		} else {
			// 取消关注他人
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						return MyService.cancelFollow(SettingUtility.getUid(),
								dto.getCtCreatorId());
					} catch (CtException e) {
						Log.e(UserinfoFriendsActivity.TAG, "未知异常：" + e.getMessage());
						// Unlike onFollowClick, an exception returns false, so a failed request
						// shows the same message as a repeated unfollow.
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						holder.followView.setImageDrawable(getResources()
								.getDrawable(R.drawable.follow));
						holder.follow_label.setText(" 加关注");
						holder.follow_label.setTextColor(getResources()
								.getColor(R.color.follow_color));
						Toast.makeText(UserinfoFriendsActivity.this, "取消关注成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UserinfoFriendsActivity.this, "不能重复取消关注",
								Toast.LENGTH_SHORT).show();
					}

					super.onPostExecute(result);
				}
			};
			task.execute();
		}

	}
}
