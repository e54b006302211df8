/*
 * Downloads an APK from the URL given in the start intent and hands it to the system installer.
 * onStartCommand first checks for an intent, a network, Wi-Fi and mounted external storage. If a
 * valid APK named appName is already in the download folder, it installs that file at once;
 * otherwise it posts a progress notification and starts AppUpgradeThread. The thread downloads
 * through DownloadUtils, and downloadListener updates the notification. When the download
 * finishes, the listener checks the file and posts the result to mHandler on the main thread. The
 * fields destDir and destFile are shared between onStartCommand and the worker thread.
 */
package com.dravebex.ctb.paintpanel.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.util.DownloadUtils;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.Utility;

import java.io.File;

public class AppUpgradeService extends Service {
	private String mDownloadUrl = null;
	private String appName = null;
	public static final int mNotificationId = 100;
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	private File destDir = null;
	private File destFile = null;
	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_SUCCESS = 0;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the service,
	 * the main thread. The worker side posts DOWNLOAD_FAIL or DOWNLOAD_SUCCESS here so that toasts
	 * and the installer launch run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:// 下载失败
				Toast.makeText(getApplicationContext(),
						R.string.app_upgrade_download_fail, Toast.LENGTH_LONG)
						.show();
				mNotificationManager.cancel(mNotificationId);
				break;
			case DOWNLOAD_SUCCESS:// 下载成功
				Toast.makeText(getApplicationContext(),
						R.string.app_upgrade_download_sucess,
						Toast.LENGTH_LONG).show();
				// Installs the field destFile, which the worker thread set before the download
				// began.
				install(destFile);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {// 进程被杀后系统重启本服务时没有 Intent，无从下载
			stopSelf();
			// START_NOT_STICKY keeps the system from restarting the service again with another
			// null intent.
			return START_NOT_STICKY;
		}
		mDownloadUrl = intent.getStringExtra("downloadUrl");
		appName = intent.getStringExtra("appName");
		// Without a network, or without Wi-Fi, the service stops itself quietly: nothing is
		// downloaded and no notification is posted.
		if (!NetWorkerUtil.isNetworkAvailable(this)) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		if (!Utility.isWifi(MainApplication.getInstance())){
			stopSelf();
			// TODO 暂时不做提示
			return super.onStartCommand(intent, flags, startId);
		}

		// When external storage is not mounted, no download starts and stopSelf is not called on
		// this path.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			destDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/download");
			if (destDir.exists()) {
				// A local File, separate from the field destFile, used only for this pre-check; a
				// valid APK that is already present is installed with no network transfer.
				File destFile = new File(destDir.getPath() + "/" + appName);
				if (destFile.exists() && destFile.isFile()) {
					// 如果这个文件已经存在，则检查一下是否是Apk文件
					if (checkApkFile(destFile.getPath())) {
						install(destFile);
						stopSelf();
						return super.onStartCommand(intent, flags, startId);
					}
				}
			}
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification();
			mNotification.contentView = new RemoteViews(getApplication()
					.getPackageName(), R.layout.app_upgrade_notification);
			Intent completingIntent = new Intent();
			completingIntent
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			completingIntent.setClass(
					getApplication().getApplicationContext(),
					AppUpgradeService.class);
			// Request code R.string.app_name with FLAG_UPDATE_CURRENT means a later start updates
			// the same PendingIntent instead of creating another one; downloaded() attaches it
			// again.
			mPendingIntent = PendingIntent.getActivity(this,
					R.string.app_name, completingIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.icon = R.drawable.logo;// 通知图标
			mNotification.tickerText = "开始下载"; // 通知栏提示文字
			mNotification.contentIntent = mPendingIntent;
			// A maximum of 100 lets the listener's percent value drive the bar directly, starting
			// from 0%.
			mNotification.contentView.setProgressBar(
					R.id.app_upgrade_progressbar, 100, 0, false);
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, "0%");
			// Cancelling first clears any notification left under the same id by an earlier run
			// before the new one is shown.
			mNotificationManager.cancel(mNotificationId);
			mNotificationManager.notify(mNotificationId, mNotification);
			new AppUpgradeThread().start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检查一个自己制定的Apk存放路径是否真的是一个apk文件。
	 * 
	 * @param apkFilePath
	 */
	public boolean checkApkFile(String apkFilePath) {
		// Returns true only when PackageManager can parse the file as a package archive; a null
		// result or any exception (for example from a partial download) is reported as false.
		boolean result = false;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public void install(File apkFile) {
		// A file Uri with the package-archive MIME type opens the system installer;
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context.
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Called by DownloadUtils during the transfer; each callback changes the shared mNotification
	 * and posts it again under mNotificationId.
	 */
	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {

		@Override
		public void downloading(int percent) {
			// Each percent value redraws the bar and the label; for example, 42 draws the bar at
			// 42 of 100 and shows the text 42%.
			mNotification.contentView.setProgressBar(
					R.id.app_upgrade_progressbar, 100, percent, false);
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, percent + "%");
			mNotificationManager.notify(mNotificationId, mNotification);
		}

		@Override
		public void downloaded() {
			mNotification.contentView.setViewVisibility(
					R.id.app_upgrade_progressblock, View.GONE);
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.contentIntent = mPendingIntent;
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, "下载完成。");
			mNotificationManager.notify(mNotificationId, mNotification);
			Message msg = mHandler.obtainMessage();
			// Starts as DOWNLOAD_FAIL and becomes DOWNLOAD_SUCCESS only when destFile exists as a
			// regular file that parses as an APK.
			msg.what = DOWNLOAD_FAIL;
			if (destFile.exists() && destFile.isFile()) {
				// 如果这个文件已经存在，则检查一下是否是Apk文件
				if (checkApkFile(destFile.getPath())) {
					msg.what = DOWNLOAD_SUCCESS;
				}
			}
			mHandler.sendMessage(msg);
			// The notification is removed as soon as the result message is queued, before mHandler
			// handles it.
			mNotificationManager.cancel(mNotificationId);
		}
	};

	/**
	 * Worker started by onStartCommand; it sets destFile and runs the download off the main
	 * thread.
	 */
	class AppUpgradeThread extends Thread {
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// destDir is normally already set by onStartCommand; rebuilding it here covers a
				// null field.
				if (destDir == null) {
					destDir = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/download");
				}
				// If the folder neither exists nor can be created, nothing is downloaded and run
				// goes straight to stopSelf.
				if (destDir.exists() || destDir.mkdirs()) {
					destFile = new File(destDir.getPath() + "/" + appName);
					if (destFile.exists() && destFile.isFile()) {
						// 如果这个文件已经存在，则检查一下是否是Apk文件
						if (checkApkFile(destFile.getPath())) {
							// A valid APK found at this point is installed directly from the
							// worker thread, without posting to mHandler.
							install(destFile);
						} else {
							try {
								// An existing file that fails the APK check is downloaded again;
								// any exception is reported to mHandler as DOWNLOAD_FAIL.
								DownloadUtils.download(mDownloadUrl, destFile,
										false, downloadListener);
							} catch (Exception e) {
								Message msg = mHandler.obtainMessage();
								msg.what = DOWNLOAD_FAIL;
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					} else {
						try {
							DownloadUtils.download(mDownloadUrl, destFile,
									false, downloadListener);
						} catch (Exception e) {
							Message msg = mHandler.obtainMessage();
							msg.what = DOWNLOAD_FAIL;
							mHandler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}
			}
			// Stops the service once run ends, after DownloadUtils.download has returned or
			// thrown.
			stopSelf();
		}
	}
}
