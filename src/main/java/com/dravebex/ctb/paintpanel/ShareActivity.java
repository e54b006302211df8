/*
 * Shows four share buttons that send the caption and image URL from the launch intent to Sina
 * Weibo, WeChat, WeChat Moments or QZone through ShareSDK. Each click handler calls
 * setNotification before share, so later notifications carry that platform's icon and title. It
 * then registers the activity as the platform's action listener. ShareSDK's outcome callbacks
 * become MSG_ACTION_CALLBACK messages that UIHandler delivers to handleMessage. handleMessage
 * posts a status notification through showNotification, which schedules a delayed
 * MSG_CANCEL_NOTIFY, and every handled message ends with finish().
 */
package com.dravebex.ctb.paintpanel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dravebex.ctb.paintpanel.plug.AbstractAppActivity;

import java.util.HashMap;

public class ShareActivity extends AbstractAppActivity implements PlatformActionListener, Handler.Callback {
	
	private static final String TAG = "ShareActivity.class";
	
	private Bundle bundle = null;
	/**
	 * Message kinds for handleMessage: MSG_TOAST shows msg.obj as a toast, MSG_ACTION_CALLBACK
	 * carries a share outcome in arg1, and MSG_CANCEL_NOTIFY removes a notification by id.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private String ctInfoName;
	private String url = "";
	private int notifyIcon;
	private String notifyTitle;
	
	/**
	 * Packs caption and image URL under the keys onCreate reads back; FLAG_ACTIVITY_NEW_TASK lets
	 * the intent, built on the application context, be started outside an activity.
	 */
	public static Intent newIntent(String ctInfoName,String url) {
		Bundle bundle = new Bundle();
		bundle.putString("ctInfoName", ctInfoName);
		bundle.putString("url", url);

		Intent intent = new Intent(MainApplication.getInstance(),
				ShareActivity.class);

		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
		// Expects the extras written by newIntent; ctInfoName becomes the share text and url the
		// image, and for QZone also the title and site links.
		bundle = getIntent().getExtras();
		ctInfoName = bundle.getString("ctInfoName");
		url = bundle.getString("url");

		// 初始化SDK
		ShareSDK.initSDK(this);
		
		final ImageButton share_weibo_btn = (ImageButton) findViewById(R.id.share_weibo_btn);
		share_weibo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				     // Darkens the pressed button with a gray multiply filter as feedback for the
				     // tap.
				     share_weibo_btn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(getString(R.string.app_name));
					sp.setText(ctInfoName);
					sp.setImageUrl(url);
					// Stored before share, so the notification shown by the catch block or by a
					// later callback uses this platform's title.
					setNotification(R.drawable.share_launcher,getString(R.string.weibo));
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					weibo.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
					// 执行图文分享
					weibo.share(sp);
				}catch(Exception e){
					e.printStackTrace();
					// A failure while building or starting the share shows a notification for 2000
					// ms; its delayed cancel message later reaches handleMessage, which then
					// closes the activity.
					showNotification(2000, getString(R.string.weibo_client_inavailable));
				}
			}
		});
		
		final ImageButton share_weixin_btn = (ImageButton) findViewById(R.id.share_weixin_btn);
		share_weixin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				     share_weixin_btn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					Platform.ShareParams sp = new Platform.ShareParams();
					// The WeChat and Moments requests set SHARE_IMAGE so the URL goes out as an
					// image; the Weibo and QZone requests set no share type.
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setTitle(getString(R.string.app_name));
					sp.setText(ctInfoName);
					sp.setImageUrl(url);
					setNotification(R.drawable.share_launcher, getString(R.string.weixin));
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					weixin.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
					weixin.share(sp);
				}catch(Exception e){
					e.printStackTrace();
					showNotification(2000,  getString(R.string.qq_client_inavailable));
				}
			}
		});
		
		
		final ImageButton share_pengyou_btn = (ImageButton) findViewById(R.id.share_pengyou_btn);
		share_pengyou_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try{
				     share_pengyou_btn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setTitle(getString(R.string.app_name));
					sp.setText(ctInfoName);
					sp.setImageUrl(url);
					setNotification(R.drawable.share_launcher, getString(R.string.pengyou));
					Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
					wechatMoments.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
					wechatMoments.share(sp);
					
				}catch(Exception e){
					e.printStackTrace();
					showNotification(2000,  getString(R.string.qq_client_inavailable));
				}
			}
		});
		
		
		final ImageButton share_qzone_btn = (ImageButton) findViewById(R.id.share_qzone_btn);
		share_qzone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				     share_qzone_btn.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(getString(R.string.app_name));
					sp.setTitleUrl(url); // 标题的超链接
					sp.setText(ctInfoName);
					sp.setImageUrl(url);
					sp.setSite(getString(R.string.app_name));
					sp.setSiteUrl(url);
					setNotification(R.drawable.share_launcher, getString(R.string.qq));
					Platform qzone = ShareSDK.getPlatform (QZone.NAME);
					qzone.setPlatformActionListener(ShareActivity.this); // 设置分享事件回调
					qzone.share(sp);
					
				}catch(Exception e){
					e.printStackTrace();
					showNotification(2000, getString(R.string.qq_client_inavailable));
				}
			}
		});
    }

	/**
	 * Each callback only packs its outcome into a message (arg1 3 = cancel, 1 = complete, 2 =
	 * error; arg2 = action) and lets UIHandler hand it to handleMessage instead of touching the UI
	 * here.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		// 回复通知消息：operation failure
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj holds the Throwable, because handleMessage picks the
		// error text from its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);

		// 分享失败的统计
		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * For errors, the match is on the exception's simple class name: a missing WeChat client or
	 * unsupported timeline or favorite gives the WeChat text, a missing QQ client gives the QQ
	 * text, and any other error posts no notification.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_ACTION_CALLBACK: {
			switch (msg.arg1) {

			case 1: {
				
				showNotification(2000, getString(R.string.share_completed));
				
			}
				break;
			case 2: {
				
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {// 微信错误弹框提示
					
					showNotification(2000, getString(R.string.wechat_client_inavailable));
				} else if ("QQClientNotExistException".equals(expName)) {
					
					showNotification(2000, getString(R.string.qq_client_inavailable));
				} 
				
			}
				break;
			case 3: {
				showNotification(2000, getString(R.string.share_canceled));
				
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		// Runs for every message kind, so the activity closes after the first outcome and again
		// when the delayed cancel message arrives.
		finish();
		return false;
	}
	
	public void setNotification(int icon, String title) {
		this.notifyIcon = icon;
		this.notifyTitle = title;
	}
	
	/**
	 * Cancels the fixed id first so a new notification replaces the old one, builds it from
	 * notifyIcon and notifyTitle, and when cancelTime > 0 posts MSG_CANCEL_NOTIFY with the manager
	 * and id. handleMessage then removes it after that many milliseconds (2000 from every caller
	 * here); exceptions are only printed.
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 固定的通知ID，新通知会替换旧通知
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(notifyIcon, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, notifyTitle, text, pi);
			// Tapping also removes it, in addition to the timed cancel below.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 让该系统范围内可见
			nm.notify(id, notification);

			// 延时自动取消
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
