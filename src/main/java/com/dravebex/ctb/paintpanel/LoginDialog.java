/*
 * Shows the login screen. It checks the account and password fields, runs UserService.userlogin on
 * a one-thread pool and reports the outcome to handler as a USER_LOGIN_DIALOG_STAUTS message whose
 * obj is an EnumUtil value. On success it stores the uid, cookie and account through
 * SettingUtility, blanks any stored password, flags MainApplication to refresh the home pages when
 * the user changed, and opens MainActivity. account, pwd and toastmsg are fields filled by the
 * click handler or worker, so login() depends on a click having set them first.
 */
package com.dravebex.ctb.paintpanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.constant.MsgWhat;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.EnumUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.StringUtils;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;
import com.dravebex.ctb.paintpanel.view.LoadingBar;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginDialog extends Activity {
	public static final int LOGIN_MAIN = 1;
	public static final int LOGIN_OTHER = 0;
	public static final int LOGIN_SETTING = 2;
	
	/**
	 * Read by onKeyDown; when false, the back key is consumed and the screen stays.
	 */
	private boolean canBack = true;
	/**
	 * Written by the worker thread in login() and shown by handler for ServerError outcomes.
	 */
	private String toastmsg="";
	private ImageView loginback;
	private EditText mAccount;
	private EditText mPwd;
	private Button btn_login;
	private TextView btn_reg;
	private String account;
	private String pwd;
	private InputMethodManager imm;
	/**
	 * Created on each valid login click; the null check in handler covers a message arriving when
	 * no bar exists.
	 */
	private ProgressBar bar=null;//等待进度条
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case MsgWhat.USER_LOGIN_DIALOG_STAUTS:
    			if (bar != null)
					bar.setVisibility(View.GONE); 
    				// Compared by reference, because login() stores one of EnumUtil's constants in
    				// obj.
    				if (msg.obj == EnumUtil.Success) {
    					ToastMessageUtil.ToastMessage(LoginDialog.this, R.string.msg_login_success);
    				}
    				if (msg.obj == EnumUtil.Failure) {
    					ToastMessageUtil.ToastMessage(LoginDialog.this, R.string.msg_login_error);
    				}
    				if (msg.obj == EnumUtil.ServerError) {
    					ToastMessageUtil.ToastMessage(LoginDialog.this, toastmsg);
    				}
    			break;
    		}
    	}	
    };
    /** 线程池 */
	private static ExecutorService fixedThreadPool=Executors.newFixedThreadPool(1);
    /**
     * The pool is static and has one thread, so login attempts from any instance run one after
     * another.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The keyboard is hidden before either button is handled.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.login_btn_login:// 点击登录在登录按钮上执行
				account = mAccount.getText().toString();
				pwd = mPwd.getText().toString();
				// The account is checked before the password, so only one hint shows at a time.
				if (StringUtils.isEmpty(account)) {
					ToastMessageUtil.ToastMessage(LoginDialog.this, getString(R.string.login_username_hint));
				} else if (StringUtils.isEmpty(pwd)) {
					ToastMessageUtil.ToastMessage(LoginDialog.this,	getString(R.string.login_password_hint));
				} else {
					bar = LoadingBar.createProgressBar(LoginDialog.this,null, Gravity.RIGHT);// 设置进度条样式
		            // 弹出等待加载进度
					bar.setVisibility(View.VISIBLE);
					// The network call runs off the UI thread; its outcome returns through
					// handler.
					fixedThreadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							login();
						}
					});
				}
				break;
			
			case R.id.regist:
				Intent intent = new Intent(LoginDialog.this, RegUserActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}

	};
	/** 立即登录 */
	private void login() {
		// what is set before the call so that every outcome, including the exception path, is
		// reported under the same code.
		Message msg = Message.obtain();
		msg.what=MsgWhat.USER_LOGIN_DIALOG_STAUTS;
		try {
			HashMap userlogin =UserService.userlogin(account, pwd);
			if (userlogin!=null) {
				String uid = userlogin.get("userid").toString();
				/** 登录成功后保存Cookie */
				String sessionid = userlogin.get("cookie").toString();
				SettingUtility.setUid(uid,account);//将账号和ID传入公共类中
				SettingUtility.setCookie(sessionid);//将Cookie传入
				// Only the account is kept for prefilling; any saved password is overwritten with
				// an empty value.
				SettingUtility.setSharedString("pwd","");//不保存密码，清掉以前存下的
				SettingUtility.setSharedString("account",account);//保存密码账号
				SettingUtility.setIsRememberMe(true);
				
				
				msg.obj=EnumUtil.Success;
				
				/** 判断是否切换账号 */
				if(!MainApplication.beforeuserid.equals("")&&MainApplication.beforeuserid!=""){
					if (!MainApplication.beforeuserid.equals(uid)){
						MainApplication.refreshmymain=true;//刷新一次自己的主页
						MainApplication.refreshflowwmain=true;//刷新一次关注的那的主页
					}
				}else {
					MainApplication.refreshmymain=true;//刷新一次自己的主页
					MainApplication.refreshflowwmain=true;//刷新一次关注的那的主页
				}
				
				/** 跳入主界面 */
				Intent i=new Intent(this, MainActivity.class);
				startActivity(i);
				this.finish();
				
			}else {
				// A null map means the credentials were rejected, shown as the login-error toast.
				msg.obj=EnumUtil.Failure;
			}
		} catch (CtException e) {
			// Stored in a field because the handler, not this thread, shows the toast.
			this.toastmsg=e.getMessage();
			msg.obj = EnumUtil.ServerError;
		}
		// Sent for all outcomes, including success after MainActivity has been started and this
		// screen finished.
		handler.sendMessage(msg);// 通知主线程登录结果
		
	}

	/**
	 * 事件初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// requestWindowFeature above must come before setContentView.
		setContentView(R.layout.login);
		initView();
	}
	
	/** 初始化控件 */
	private void initView() {
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		loginback=(ImageView) findViewById(R.id.loginback);
		loginback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginDialog.this.finish();
			}
		});
		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(onClickListener);
		
		btn_reg=(TextView) findViewById(R.id.regist);
		btn_reg.setOnClickListener(onClickListener);
		
		/** 读取保存的账号（密码不再保存），登陆时回填 */
		String account = SettingUtility.getSharedString("account");
		// pwd is prefilled only if a non-empty value is stored; a successful login stores an empty
		// one.
		String pwd = SettingUtility.getSharedString("pwd");

		if (!StringUtils.isEmpty(account)) {
			mAccount.setText(account);
		}
		if (!StringUtils.isEmpty(pwd)) {
			mPwd.setText(pwd);
		}
			
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 判断是否允许用户点击返回键取消登录
			// When canBack is true the screen finishes and the key is passed on; otherwise
			// returning true swallows it.
			if (canBack) {
				finish();
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
