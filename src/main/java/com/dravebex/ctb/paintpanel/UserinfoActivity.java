/*
 * Shows a user's profile page: a header with avatar, name, description and counts sits above a
 * pull-up-to-load list of that user's published works. onCreate compares the intent extra with the
 * stored login id to decide between the user's own profile (useridflag 12, edit button) and
 * someone else's (useridflag 11, follow button), then builds the header and list. GetUserInfoTask
 * fetches the profile in the background and fills the header; GetDataTask fetches one page of
 * works, prefetches their images, and appends them to the adapter. pageIndex and the lock flag,
 * shared by the pull-up handler and GetDataTask, keep page requests one at a time and in order.
 * Row callbacks from the adapter arrive here to praise, share, comment, open the detail view or
 * open another user's profile.
 */
package com.dravebex.ctb.paintpanel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dravebex.ctb.paintpanel.adapter.ImageWallAdapter;
import com.dravebex.ctb.paintpanel.adapter.LargeImageAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtUserInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;
import com.dravebex.ctb.paintpanel.constant.PagerConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.AbstractFragmentActivity;
import com.dravebex.ctb.paintpanel.plug.ImageWallInfoFragment;
import com.dravebex.ctb.paintpanel.plug.UserAvatarDialog;
import com.dravebex.ctb.paintpanel.util.FileUtil;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;
import com.dravebex.ctb.paintpanel.view.LoadingBar;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the list's refresh listener and as both adapter click listeners, so every
 * row action ends up in a method of this class.
 */
public class UserinfoActivity extends AbstractFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ImageWallAdapter.OnWallItemClickListener, LargeImageAdapter.OnLargeImageClickListener {

	private static final String TAG = "UserinfoActivity.class";
	private Bundle bundle = null;
	private ImageView user_info_back_image;
	private ImageView avatar;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView username, intrstor, ctblasts_count, friends_count,
			fans_count, ctblasts_countlabel, friends_countlabel;
	String userid;
	private PullToRefreshListView mPullRefreshListView;
	private ImageWallAdapter mAdapter;
	private LinkedList<CtblastsInfoDto> mListItems;
	private ImageView ctblasts_counttab, friends_counttab;
	private PullToRefreshListFragment mPullRefreshMyListFragment;
	/**
	 * Number of seconds GetDataTask waits for one page's images before it returns the page anyway.
	 */
	private static final int WAIT_MAX_TIME = 20;
	/**
	 * Next page to request. The first load asks for page 1 directly, and each non-empty page adds
	 * one, so after page 1 arrives the next pull-up asks for page 2.
	 */
	private int pageIndex = 1;

	DisplayImageOptions options;
	//图像地址
	private String imgpath = "";
	/**
	 * 11 means another user's profile and 12 means the user's own. It is set in onCreate and read
	 * by the header setup, the follow-status query and the friends screen.
	 */
	int useridflag;
	private ProgressBar bar = null;
	//查找数据
	private TextView empty_list_view = null;
	//请求锁
	private boolean lock = false;
	private LinearLayout followLayOut;
	/**
	 * Written on GetUserInfoTask's background thread and read by the edit button; it stays null
	 * until the profile has loaded.
	 */
	private CtUserInfoDto userdto;

	/**
	 * Puts the target user id under "usernameid", the key onCreate reads. Because the intent is
	 * built on the application context rather than an activity, it needs the new-task flag.
	 */
	public static Intent newIntent(String usernameid) {
		Bundle bundle = new Bundle();
		bundle.putString("usernameid", usernameid);
		Intent intent = new Intent(MainApplication.getInstance(),
				UserinfoActivity.class);
		intent.putExtras(bundle);
		// 创建新的 ActivityStask
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(R.layout.userinfo_layout);
        // With no network the layout is shown but no header, list or task is set up, so the header
        // widget fields stay null.
        if(!NetWorkerUtil.isNetworkAvailable(this)){
            return;
        }
		// userid starts as the logged-in id and is replaced by the target id when the profile
		// belongs to another user.
		userid = SettingUtility.getUid();
		bundle = getIntent().getExtras();
		// With stored id "a", an extra of "b" gives userid "b" and flag 11; an extra of "a" keeps
		// "a" with flag 12; an intent without extras is treated as the own profile.
		if (bundle != null) {
			String usernameid = bundle.getString("usernameid");
			if (usernameid == null) {
				//看别人
				this.useridflag = 11;
				this.userid = usernameid;
			} else if (usernameid == this.userid
					|| this.userid.equals(usernameid)) {
				//看自己
				this.useridflag = 12;
			} else {
				//看别人
				this.userid = usernameid;
				this.useridflag = 11;
			}
		} else {
			//看自己
			this.useridflag = 12;
		}

		// The list fragment comes from the layout; if it is not found, no header or list is built.
		mPullRefreshMyListFragment = (PullToRefreshListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.userinfo_fragment_list);
		if (mPullRefreshMyListFragment == null) {
			return;
		}

		initListFragment(mPullRefreshMyListFragment);

	}

	/**
	 * 初始化视图
	 */
	private void initView(View header) {
		
		// Binds the header widgets that initmy, the friends tab and GetUserInfoTask later recolour
		// or fill.
		avatar = (ImageView) header.findViewById(R.id.userinfo_avatar);
		username = (TextView) header.findViewById(R.id.username);
		intrstor = (TextView) header.findViewById(R.id.intrstor);
		ctblasts_count = (TextView) header.findViewById(R.id.ctblasts_count);
		ctblasts_countlabel = (TextView) header
				.findViewById(R.id.ctblasts_countlabel);
		ctblasts_counttab = (ImageView) header.findViewById(R.id.ctblasts_counttab);
		friends_count = (TextView) header.findViewById(R.id.friends_count);
		friends_countlabel = (TextView) header
				.findViewById(R.id.friends_countlabel);
		friends_counttab = (ImageView) header.findViewById(R.id.friends_counttab);
		fans_count = (TextView) header.findViewById(R.id.fans_count);
		user_info_back_image = (ImageView) header.findViewById(R.id.user_info_back_image);
		// The back arrow in the header closes this screen.
		user_info_back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserinfoActivity.this.finish();
			}
		});

		LinearLayout my_count_layout = (LinearLayout) header.findViewById(R.id.my_count_layout);
		// Tapping the works count selects the works tab again.
		my_count_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initmy();
			}
		});

		followLayOut = (LinearLayout) findViewById(R.id.userinfo_follow_layout);
		//是否登录
		if (SettingUtility.getUid().equals("") || SettingUtility.getUid() == ""){
			followLayOut.setVisibility(View.GONE);
		}

		//是否为自己 useridflag = 12为自己
		if(useridflag==12) {
			addIconOnLeftBtnView(followLayOut, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userinfoEditOnclick();
				}
			}, "编辑用户", R.drawable.userinfo_follow_tick);
		}

		LinearLayout friends_count_layout = (LinearLayout) findViewById(R.id.friends_count_layout);
		// Marks the friends tab as selected and the works tab as unselected, then opens the
		// friends screen for the same userid and flag.
		friends_count_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctblasts_count.setTextColor(getResources().getColor(
						R.color.profile_color));
				ctblasts_countlabel.setTextColor(getResources().getColor(
						R.color.profile_color));
				ctblasts_counttab.setSelected(false);
				friends_count.setTextColor(getResources().getColor(
						R.color.profile_color));
				friends_countlabel.setTextColor(getResources().getColor(
						R.color.profile_color));
				friends_counttab.setSelected(true);
				Intent start = UserinfoFriendsActivity.newIntent(userid,useridflag);
				UserinfoActivity.this.startActivity(start);
			}
		});

		//加载用户信息
		if(userid!=null&&!"".equals(userid)){
			new UserinfoActivity.GetUserInfoTask().execute(userid);
		}

	}

	@Override
	public void onResume() {
		// Restores the works tab as the selected one each time the screen comes back to the front;
		// without a network onCreate built no header, so there is none to restore.
		if (ctblasts_count != null) {
			initmy();
		}
		super.onResume();
	}

	/**
	 * 加载图片信息
	 */
	private void displayPictures(String imgserverurl, final String imgname) {
		// Loads the avatar into its view. On success the bitmap is saved as a temp file under its
		// image key, and only then is tap-to-zoom enabled, so a failed load leaves the avatar not
		// clickable.
		imageLoader.displayImage(imgserverurl, avatar, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				//名称唯一 删除缓存图片
				FileUtil.delImageToTmp(imgname);
				// A null or empty path means the save failed, so imgpath keeps its old value and
				// no click listener is added.
				String path= FileUtil.saveImageToTmp(loadedImage,imgname);
				if(path!=null&&!"".equals(path)){
					imgpath =path;
					avatarOnclick();
				}
			}
		});
	}

	/**
	 * 点击头像放大
	 */
	private void avatarOnclick(){
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is checked at tap time, so if the temp copy is gone the tap is ignored.
				if(new File(imgpath).exists()) {
					UserAvatarDialog dialog = new UserAvatarDialog(imgpath);
					dialog.show(UserinfoActivity.this.getSupportFragmentManager(),"");
				}
			}
		});
	}

	/**
	 * Marks the works tab as selected, in orange, and sets the friends tab back to the plain
	 * profile colour. It is called from onResume and from a tap on the works count.
	 */
	private void initmy() {

		ctblasts_count.setTextColor(getResources().getColor(R.color.orange));
		ctblasts_countlabel.setTextColor(getResources()
				.getColor(R.color.orange));
		ctblasts_counttab.setSelected(true);
		friends_count.setTextColor(getResources().getColor(
				R.color.profile_color));
		friends_countlabel.setTextColor(getResources().getColor(
				R.color.profile_color));
		friends_counttab.setSelected(false);

	}

	/**
	 * 初始化图片墙
	 */
	private void initListFragment(PullToRefreshListFragment mPullRefreshListFragment) {
		//添加头部视图
		addHeaderView(mPullRefreshMyListFragment);
		// The header was added just before this line, ahead of setAdapter at the end; ListView
		// before API 19 accepts header views only before the adapter is set.
		mPullRefreshListView = mPullRefreshListFragment.getPullToRefreshListView();
		// Pull-from-end only, so loading more happens in onPullUpToRefresh; setRefreshing shows
		// the indicator while the first page loads.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setRefreshing(true);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setFooterDividersEnabled(false);
		// 选择模式
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Backing list owned by the adapter; addLast appends each loaded page to it.
		mListItems = new LinkedList<CtblastsInfoDto>();
		mAdapter = new ImageWallAdapter(this, mListItems);
		mAdapter.setLoadWallItemClickListener(this);
		mAdapter.setLargeImageClickListener(this);

		// The progress bar is created visible and hidden by GetDataTask's onPostExecute.
		bar = LoadingBar.createProgressBar(this, null, -1);
		bar.setVisibility(View.VISIBLE);
		//默认加载数据
		new GetDataTask().execute(1);
		// onPostExecute runs on the main thread after this method returns, so the adapter is
		// already attached when the first page arrives.
		actualListView.setAdapter(mAdapter);
		mPullRefreshListFragment.setListShown(true);
	}

	/**
	 * A tap on a row body does nothing; the detail view opens through onLoadLargeImgItemClick.
	 */
	@Override
	public void onLoadImgItemClick(View view) {
	}

	@Override
	public void onLoadImgPraiseClick(View view) {
		// The adapter tags the praise view with the row's CtblastsInfoDto.
		final CtblastsInfoDto dto = (CtblastsInfoDto)view.getTag();
		if("".equals(SettingUtility.getUid())||SettingUtility.getUid()==null){
			Toast.makeText(UserinfoActivity.this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The service call runs off the main thread; the toast chosen from its result is shown on
		// the main thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					return CtblastsService.praise(dto.getCtInfoId(),SettingUtility.getUid());
				} catch (CtException e) {
					Log.e(TAG, "未知异常：" + e.getMessage());
					// A failed request returns null, so its own message is shown, not "cannot
					// praise twice".
					return null;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Three outcomes: true shows success, false shows the already-praised message, and
				// null shows the timeout message.
				if(result == null){
					ToastMessageUtil.ToastMessage(UserinfoActivity.this, R.string.timeout);
				}else if(result){
					Toast.makeText(UserinfoActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UserinfoActivity.this, "不能重复点赞", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onLoadImgShareClick(View view) {
		//点击分享按钮，弹出选项框
		final CtblastsInfoDto dto = (CtblastsInfoDto) view.getTag();
		// A missing dto shows the share-failed toast, while a dto whose URL cannot be built does
		// nothing.
		if (dto != null) {
			String url = OSSObjectHelper.getPublishSrcUrl(dto.url);
			if (url != null) {
				Intent start = ShareActivity.newIntent(dto.getCtInfoName(), url);
				MainApplication.getInstance().startActivity(start);
			}
		}else{
			Toast.makeText(UserinfoActivity.this, "亲，分享失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadImgUserIconClick(View view) {
		// Unlike the praise and share views, this view is tagged with the row's
		// ImageWallViewHolder. The tap opens another instance of this screen for the work's
		// creator.
		ImageWallViewHolder holder = (ImageWallViewHolder) view.getTag();
		CtblastsInfoDto dto = holder.dto;
		Intent start = UserinfoActivity.newIntent(dto.getCtCreatorId());
		MainApplication.getInstance().startActivity(start);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down is disabled by the list mode; if it still fires, it only closes the indicator.
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The first pull-up takes the lock and requests pageIndex; any pull-up before that task
		// finishes only closes the indicator.
		if (!this.lock) {
			this.lock = true;
			new GetDataTask().execute(pageIndex);
		} else {
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onLoadLargeImgItemClick(View view) {
		//图片绘制层
		ImageWallViewHolder holder = (ImageWallViewHolder) ((View)view.getParent()).getTag();
		if(holder != null && mAdapter != null){
			Intent start = ImageWallInfoFragment.newIntent(holder.position, mAdapter.getList());
			startActivity(start);
		}
	}

	/**
	 * 编辑用户
	 */
	private void userinfoEditOnclick() {
		// Before GetUserInfoTask has finished, the edit button does nothing.
		if(userdto!=null){
			Intent start = UserinfoProfileActivity.newIntent(userdto);
			UserinfoActivity.this.startActivity(start);
		}
	}

	/**
	 * Follows the profile's user as the logged-in user. On success the button becomes an unfollow
	 * button; an exception becomes false and shows the already-followed toast.
	 */
	public void onFollowClick() {
		//获取用户id
		if("".equals(SettingUtility.getUid())||SettingUtility.getUid()==null){
			Toast.makeText(UserinfoActivity.this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					return MyService.follow(SettingUtility.getUid(), userid);
				} catch (CtException e) {
					Log.e(TAG, "未知异常：" + e.getMessage());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					ToastMessageUtil.ToastMessage(UserinfoActivity.this,R.string.followSuccess);
					addIconOnLeftBtnView(followLayOut, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onUnFollowClick();
						}
					}, "取消关注", R.drawable.userinfo_follow_tick);
				}else{
					Toast.makeText(UserinfoActivity.this, "不能重复关注", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Mirror of onFollowClick: on success the button becomes a follow button again, and an
	 * exception shows the already-unfollowed toast.
	 */
	public void onUnFollowClick() {
		//获取用户id
		if("".equals(SettingUtility.getUid())||SettingUtility.getUid()==null){
			Toast.makeText(UserinfoActivity.this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					return MyService.cancelFollow(SettingUtility.getUid(), userid);
				} catch (CtException e) {
					Log.e(TAG, "未知异常：" + e.getMessage());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					ToastMessageUtil.ToastMessage(UserinfoActivity.this,R.string.un_followSuccess);
					addIconOnLeftBtnView(followLayOut, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onFollowClick();
						}
					}, "加关注", R.drawable.userinfo_follow_plus);
				}else{
					Toast.makeText(UserinfoActivity.this, "不能重复取消关注", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 添加头部视图
	 */
	private void addHeaderView(PullToRefreshListFragment parentView) {
		// Inflated with no parent, then added as the list header; initView binds it and starts the
		// profile load.
		View layout = LayoutInflater.from(this).inflate(R.layout.userinfo_header, null);
		parentView.getListView().addHeaderView(layout);
		initView(layout);
	}

	private class GetUserInfoTask extends AsyncTask<String, Void, CtUserInfoDto> {

		/**
		 * Logged-in id used as the follower in the follow-status query.
		 */
		private String srcid;
		/**
		 * 加载用户信息
		 */
		@Override
		protected CtUserInfoDto doInBackground(String... params) {
			if (params == null || params.length < 1 || params.equals("")) {
				return null;
			}
			// Assigns the shared userdto field, so onPostExecute and the edit button read the same
			// object that is returned.
			userdto = UserService.userinfoget(userid);
			//查询是否关注
			if(useridflag == 11 && userdto != null) {
				srcid = SettingUtility.getUid();
				userdto.isFollow = MyService.isFollow(srcid, userid);
			}
			return userdto;
		}

		@Override
		protected void onPostExecute(CtUserInfoDto result) {
			// With no profile, the default logo is shown and the header text keeps its layout
			// defaults.
			if(result==null){
				//加载默认图像
				avatar.setImageResource(R.drawable.logo);
			}else {
				// 显示用户信息
				//图片
				String imgkey = userdto.getLogoImgPath();
				//名称
				String account = userdto.getAccount();
				//用户描述
				String intrstorvalue = userdto.getIntrstor();
				// Each header field is set only when its value is non-empty, so blank values keep
				// the layout text.
				if (imgkey != null && !imgkey.equals("")) {
					String imgserverurl = OSSObjectHelper.getUsericonSrcUrl(imgkey);
					UserinfoActivity.this.displayPictures(imgserverurl, imgkey);
				}

				if (account != null && !account.equals("")) {
					username.setText(account);
				}

				if (intrstorvalue != null && !intrstorvalue.equals("")) {
					intrstor.setText(intrstorvalue);
				}

				String ctblastsCnt = userdto.getCtblastsCnt();
				if (ctblastsCnt != null && !ctblastsCnt.equals("")) {
					ctblasts_count.setText(ctblastsCnt);
				}

				String followCnt = userdto.getFollowCnt();
				if (followCnt != null && !followCnt.equals("")) {
					friends_count.setText(followCnt);
				}

				String beFollowCnt = userdto.getBeFollowCnt();
				if (beFollowCnt != null && !beFollowCnt.equals("")) {
					fans_count.setText(beFollowCnt);
				}

				//非登录用户，且看别人的情况才能加关注
				if (useridflag == 11) {
					// isFollow picks the first button; after each successful follow or unfollow,
					// that handler swaps in the opposite button.
					if (userdto.isFollow) {
						addIconOnLeftBtnView(followLayOut, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onUnFollowClick();
							}
						}, "取消关注", R.drawable.userinfo_follow_tick);
					} else {
						addIconOnLeftBtnView(followLayOut, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onFollowClick();
							}
						}, "加关注", R.drawable.userinfo_follow_plus);

					}
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 加载图片信息
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, List<CtblastsInfoDto>> {
		/**
		 * Counted down exactly once per item: for a null item, a failed load, a completed load, or
		 * an exception thrown while starting the load.
		 */
		private CountDownLatch countDownLatch;
		@Override
		protected List<CtblastsInfoDto> doInBackground(Integer... params) {
			// Falls back to page 1 when no page number is passed.
			int page = 1;
			if(null != params && params.length > 0){
				page = params[0];
			}
			List<CtblastsInfoDto> ctInfos = MyService.workgetList(page, PagerConst.PAGE_SIZE, userid);
			if(ctInfos != null && ctInfos.size() > 0){
				// For example, 10 items with one null give a count of 10; the null item counts
				// down at once and the other nine count down from their callbacks.
				countDownLatch = new CountDownLatch(ctInfos.size());
				for (final CtblastsInfoDto info  : ctInfos){
					if(info == null){
						countDownLatch.countDown();
						continue;
					}
					try{
						//加载图像至缓存
						String url = OSSObjectHelper.getPublishSrcUrl(info.url);
						// loadImage returns at once and reports back through the listener later,
						// which is why the thread waits on the latch below.
						ImageLoader.getInstance().loadImage(url, UserinfoActivity.this.options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								countDownLatch.countDown();
								super.onLoadingFailed(imageUri, view, failReason);
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								info.bitmap = loadedImage;
								countDownLatch.countDown();
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
						});
					}catch(Exception e){
						countDownLatch.countDown();
						Log.d("ImageWallListFragment.class", "获取图片失败！",e);
					}
				}
				try {
					Log.d(TAG, "加载一批图片墙图片进入等待");
					// Returns when the count reaches zero or after WAIT_MAX_TIME seconds,
					// whichever comes first; items whose image has not arrived keep a null bitmap.
					countDownLatch.await(WAIT_MAX_TIME, TimeUnit.SECONDS);
					Log.d(TAG, "加载一批图片墙图片等待完成");
				} catch (InterruptedException e) {
					// When interrupted, the wait ends and the list is still returned.
					Log.e(TAG, "---------加载一批图片墙图片超时-------------", e);
				}
			}
			return ctInfos;
		}

		@Override
		protected void onPostExecute(List<CtblastsInfoDto> result) {
			try{
			if(bar!=null){
				bar.setVisibility(View.GONE);
			}
			// An empty first page shows the no-data footer; an empty later page just ends the
			// load.
			if((result == null||result.size()==0)&&pageIndex == 1){
				addEmptyFootView(mPullRefreshMyListFragment);
				return;
			}
			if(result == null||result.size()==0){
				return;
			}
			//添加数据
			if(empty_list_view!=null){
				// Hides the no-data footer once real data arrives.
				empty_list_view.setVisibility(View.GONE);
			}
			mAdapter.addLast(result);
			mAdapter.notifyDataSetChanged();
			} finally {
				// Runs even after the early returns. pageIndex advances only for a non-empty page,
				// so the next pull-up asks for the same page again, and the lock and indicator are
				// always released.
				if(result!=null&&result.size()>0){
					pageIndex++;
				}
				lock = false;
				mPullRefreshListView.onRefreshComplete();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still closes the refresh indicator.
			if(mPullRefreshListView != null){
				mPullRefreshListView.onRefreshComplete();
			}
		
			super.onCancelled();
		}	
	}
	

	
	/**
	 * 底部视图
	 */
	private void addEmptyFootView(PullToRefreshListFragment parentView){
		// The footer is created once and only shown again later, so repeated empty loads never
		// stack footers.
		if(empty_list_view == null){
			empty_list_view = new TextView(this);
			empty_list_view.setGravity(Gravity.CENTER);
			empty_list_view.setText("亲，没找到数据！");
			// setHeight takes pixels, not density-independent units.
			empty_list_view.setHeight(150);
			empty_list_view.setVisibility(View.VISIBLE);
			parentView.getListView().addFooterView(empty_list_view);
		} else {
			empty_list_view.setVisibility(View.VISIBLE);
		}
		
	}
	

	/**
	 * 评论
	 */
	@Override
	public void onLoadImgDicuzClick(View view){
		Log.d(TAG, "评论事件！");
		// The comment view is tagged with the row's dto; only its ctInfoId is passed on.
		final CtblastsInfoDto dto = (CtblastsInfoDto)view.getTag();
		//获取用户id
		if("".equals(SettingUtility.getUid())||SettingUtility.getUid()==null){
			Toast.makeText(UserinfoActivity.this, "亲，你还未登陆！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comment screen receives the work's id under the "ctInfoId" extra.
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("ctInfoId", dto.ctInfoId);
		this.startActivity(intent);
	}
    	
}
