/*
 * Screen for writing a comment on the work named by the "ctInfoId" extra, with an emoticon picker
 * below the text box. onCreate sends users without a uid to LoginDialog. Otherwise buildInterface
 * wires the views, and a plain-text ACTION_SEND intent prefills the box. send checks canSend, then
 * executeTask calls CtblastsService.discuss on a single background thread and posts a Comment
 * outcome to handler. The handler shows a toast on the main thread and closes the screen on
 * success. The picker methods switch the container between a fixed height with weight 0 and weight
 * 1, so the text area keeps its size while picker and keyboard swap.
 */
package com.dravebex.ctb.paintpanel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravebex.ctb.paintpanel.biz.parcelable.AccountBean;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.constant.MsgWhat;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.layout.SmileyPicker;
import com.dravebex.ctb.paintpanel.plug.AbstractAppActivity;
import com.dravebex.ctb.paintpanel.util.CheatSheet;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.SmileyPickerUtility;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;
import com.dravebex.ctb.paintpanel.util.Utility;
import com.dravebex.ctb.paintpanel.view.KeyboardControlEditTextView;
import com.dravebex.ctb.paintpanel.view.TextNumLimitWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriteCommentActivity extends
		AbstractAppActivity implements DialogInterface.OnClickListener {
	private KeyboardControlEditTextView content = null;
	private SmileyPicker smiley = null;
	private RelativeLayout container = null;
	public final static String ACTION_DRAFT = "com.dravebex.ctb.paintpanel.WriteComment.DRAFT";
	public final static int BROWSER_PIC = 4;
	public final static int AT_USER = 3;
	private AccountBean accountBean;
	private String ctInfoId = null;

	/**
	 * Static and single-threaded, so sends from every instance of this screen run one after
	 * another in the order they were submitted, never at the same time.
	 */
	private static ExecutorService fixedThreadPool = Executors
			.newFixedThreadPool(1);

	/**
	 * Handles the back, send and emoticon buttons. The emoticon button toggles the picker, opening
	 * it with animation only when the keyboard is currently up.
	 */
	private class BottomButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comments_write_back_image:
				onBackPressed();
				break;
			case R.id.send_submmit:
				send();
				break;
			case R.id.menu_emoticon:
				if (smiley.isShown()) {
					hideSmileyPicker(true);
				} else {
					showSmileyPicker(SmileyPickerUtility.isKeyBoardShow(WriteCommentActivity.this));
				}
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open picker without raising the keyboard. With text typed it asks
		// whether to publish: the positive button sends and the neutral button discards and
		// finishes. Only an empty box leaves through the default back handling.
		if (smiley.isShown()) {
			hideSmileyPicker(false);
		} else if (!TextUtils.isEmpty(content.getText().toString())) {
			new AlertDialog.Builder(WriteCommentActivity.this)
					.setIcon(R.drawable.fc_pic).setTitle("是否发评论")
					.setNeutralButton("不发布", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							WriteCommentActivity.this.finish();
						}
					}).setPositiveButton("发布", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							send();
						}
					}).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keeps the account across recreation under the key "accountBean".
		outState.putParcelable("accountBean", accountBean);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		// A non-empty uid is required. Without one the user sees a toast, LoginDialog is started
		// and this screen finishes.
		if (!SettingUtility.getUid().equals("")) {
			if (SettingUtility.getUid() != "") {
				Bundle bundle = getIntent().getExtras();
				assert bundle != null;
				// Read before buildInterface runs; an extras bundle without "ctInfoId" leaves it
				// null.
				ctInfoId = bundle.getString("ctInfoId");
				buildInterface();
				// Shared text is applied only on a fresh start, so text restored on recreation is
				// not overwritten.
				if (savedInstanceState == null) {
					Intent intent = getIntent();
					String action = intent.getAction();
					String type = intent.getType();
					if (!TextUtils.isEmpty(action)
							&& action.equals(Intent.ACTION_SEND)
							&& !TextUtils.isEmpty(type)) {
						if ("text/plain".equals(type)) {
							handleSendText(intent);
						}
					}
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.share_failed_because_of_no_account),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginDialog.class);
				startActivity(intent);
				finish();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.share_failed_because_of_no_account),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginDialog.class);
			startActivity(intent);
			finish();
		}
	}



	@SuppressLint("NewApi")
	private void buildInterface() {

        setTheme(R.style.Theme_Sherlock_Light);

		this.setContentView(R.layout.touchimage_write_layout);
		LayoutInflater inflater = getLayoutInflater();
		// The title layout is inflated only to find content_number and hide it; it is not attached
		// to the window here.
		View CustomNav = inflater.inflate(
				R.layout.touchimage_write_title_layout, null);

		TextView contentnumber = (TextView) CustomNav
				.findViewById(R.id.content_number);
		contentnumber.setVisibility(View.GONE);
		content = (KeyboardControlEditTextView) findViewById(R.id.status_new_content);

		// Every text change goes through TextNumLimitWatcher, which is handed the menu_send view
		// as well as the box.
		content.addTextChangedListener(new TextNumLimitWatcher(
				(TextView) findViewById(R.id.menu_send), content, this));

		content.setDrawingCacheEnabled(true);
		// One listener serves all three buttons and dispatches on view id.
		View.OnClickListener l = new BottomButtonClickListener();
		findViewById(R.id.menu_emoticon).setOnClickListener(l);
		findViewById(R.id.comments_write_back_image).setOnClickListener(l);
		findViewById(R.id.send_submmit).setOnClickListener(l);
		CheatSheet.setup(this, findViewById(R.id.menu_emoticon),
				R.string.add_emoticon);
		CheatSheet.setup(this, findViewById(R.id.menu_send), R.string.send);
		smiley = (SmileyPicker) findViewById(R.id.smiley_picker);
		smiley.setEditText(this,
				(LinearLayout) findViewById(R.id.root_layout), content);

		container = (RelativeLayout) findViewById(R.id.container);
		// Tapping the text box closes an open picker and brings the keyboard back.
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSmileyPicker(true);
			}
		});
	}

	private void getAccountInfo() {
		// A null account from the application keeps the existing accountBean.
		AccountBean info = MainApplication.getInstance().getAccountBean();
		if (info != null) {
			this.accountBean = info;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	private void handleSendText(Intent intent) {
		getAccountInfo();
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (!TextUtils.isEmpty(sharedText)) {
			content.setText(sharedText);
			// Moves the cursor to the end of the shared text.
			content.setSelection(content.getText().toString().length());
		}


	}

	/**
	 * Outcome of a send, carried as msg.obj and compared by identity in handler.
	 */
	public enum Comment {
		CommentSuccess, CommentFailure, serverError
	}

	/**
	 * Created on the main thread, so results posted by executeTask from the worker are shown
	 * there. The code COMMENT_STAUTS must match msg.what in executeTask.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgWhat.COMMENT_STAUTS:
				if (msg.obj == Comment.CommentSuccess) {
					ToastMessageUtil.ToastMessage(WriteCommentActivity.this,
							R.string.commentSuccess);
					finish();
				} else if (msg.obj == Comment.CommentFailure) {
					ToastMessageUtil.ToastMessage(WriteCommentActivity.this,
							R.string.commentfail);
				} else if (msg.obj == Comment.serverError) {
					// toastmsg holds the CtException message that executeTask stored before
					// posting.
					ToastMessageUtil.ToastMessage(WriteCommentActivity.this,
							toastmsg);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Two checks: the text must be non-empty, and its Utility.length must be at most 140. Each
	 * failure is shown as an error on the box and blocks sending.
	 */
	private boolean canSend() {
		boolean isAccountValid = true;

		boolean isContentValid = true;
		boolean isContentNumValid = true;

		if (TextUtils.isEmpty(content.getText().toString())) {
			isContentValid = false;
		}

		int sum = Utility.length(content.getText().toString());
		// Remaining room: 140 - sum. A length of 140 gives 0 and is still accepted, while 150
		// gives -10 and the too-many-words error.
		int num = 140 - sum;

		if (num < 0) {
			isContentNumValid = false;
		}

		if (!isAccountValid || !isContentValid || !isContentNumValid) {

			if (!isContentValid) {
				content.setError(getString(R.string.content_cant_be_empty));
			}
			if (!isContentNumValid) {
				content.setError(getString(R.string.content_words_number_too_many));
			}
			return false;
		}
		return true;

	}

	private void send() {
		// Nothing is queued when canSend fails; the error is already shown on the box.
		if (canSend()) {
			fixedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					executeTask();
				}
			});
		}
	}

	private String toastmsg = "";

	/**
	 * Runs on the worker thread. When ctInfoId is null (a shared text names no work), nothing is
	 * sent and the failure is shown.
	 */
	protected void executeTask() {
		if (ctInfoId != null) {
			Message msg = Message.obtain();
			msg.what = MsgWhat.COMMENT_STAUTS;
			try {
				String value = content.getText().toString();
				// The comment text and the current uid are posted for ctInfoId. True means
				// success, false means failure, and a CtException means a server error.
				boolean issucess = CtblastsService
						.discuss(ctInfoId, value, SettingUtility.getUid());
				if (issucess) {
					msg.obj = Comment.CommentSuccess;
					finish();
				} else {
					msg.obj = Comment.CommentFailure;
				}

			} catch (CtException exe) {

				// Set before the message is sent, so handler finds it when it handles serverError.
				toastmsg = exe.getMessage();
				msg.obj = Comment.serverError;
			}

			handler.sendMessage(msg);
		} else {
			handler.sendMessage(handler.obtainMessage(MsgWhat.COMMENT_STAUTS, Comment.CommentFailure));
		}
	}

	private void showSmileyPicker(boolean showAnimation) {
		// Pins the container to the app content height with weight 0, keeping it fixed while the
		// picker appears.
		smiley.show(this, showAnimation);
		lockContainerHeight(SmileyPickerUtility.getAppContentHeight(this));
	}

	public void hideSmileyPicker(boolean showKeyboard) {
		if (smiley.isShown()) {
			if (showKeyboard) {
				// With showKeyboard, the container is fixed at the picker's top so it keeps its
				// size while the picker hides and the keyboard opens. After 200 ms the weight
				// returns to 1.
				LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) container
						.getLayoutParams();
				localLayoutParams.height = smiley.getTop();
				localLayoutParams.weight = 0.0F;
				smiley.hide(this);
				SmileyPickerUtility.showKeyBoard(content);
				content.postDelayed(new Runnable() {
					public void run() {
						unlockContainerHeightDelayed();
					}
				}, 200L);
			} else {
				// Without the keyboard, the weight is restored at once so the container fills the
				// space the picker freed.
				smiley.hide(this);
				unlockContainerHeightDelayed();
			}
		}
	}

	private void lockContainerHeight(int height) {
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		// Weight 0 makes the LinearLayout use this fixed height instead of giving the container
		// spare space.
		localLayoutParams.height = height;
		localLayoutParams.weight = 0.0F;
	}

	/**
	 * Sets the weight back to 1 at once so the container again takes the free space;
	 * hideSmileyPicker supplies any delay.
	 */
	public void unlockContainerHeightDelayed() {
		((LinearLayout.LayoutParams) container.getLayoutParams()).weight = 1.0F;
	}

}
