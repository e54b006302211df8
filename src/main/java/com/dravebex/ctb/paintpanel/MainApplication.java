/*
 * Keeps the process-wide application object in a static field, together with the cross-screen
 * refresh flags and the previous user id, and builds the current account from saved settings
 * whenever it is asked.
 */
package com.dravebex.ctb.paintpanel;

import android.app.Application;

import com.dravebex.ctb.paintpanel.biz.parcelable.AccountBean;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序全局对象：提供 application Context、当前登录账号，并在启动时初始化 ImageLoader。
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	/** 切换账号前的用户ID，由菜单注销时记下，LoginDialog 据此判断是否换了账号 */
	public static String beforeuserid = "";

	/** 登录后需要刷新一次自己的主页 */
	public static boolean refreshmymain;

	/** 登录后需要刷新一次关注的主页 */
	public static boolean refreshflowwmain;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance works for any component created afterwards; it
		// returns null until this line has run.
		instance = this;
		// 默认配置：内存缓存 + 磁盘缓存
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 当前登录的账号，未登录时返回 null。
	 */
	public AccountBean getAccountBean() {
		String uid = SettingUtility.getUid();
		// An empty uid stands for logged out, so no bean is built; a null uid would throw here,
		// because equals is called on it.
		if (uid.equals("")) {
			return null;
		}
		// A new AccountBean is built on every call from the three saved values, so callers always
		// see the current settings.
		return new AccountBean(uid, SettingUtility.getUserName(), SettingUtility.getCookie());
	}
}
