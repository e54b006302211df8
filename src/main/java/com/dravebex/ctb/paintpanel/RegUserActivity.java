/*
 * Registers a new user account. The Save listener checks the three text fields on the main thread,
 * then runs reglogin on a one-thread pool. reglogin first tries logging in with the entered
 * credentials and treats success as a duplicate account. Otherwise it registers with the chosen
 * sex, stores the returned user id and cookie, and opens MainActivity. Each outcome goes back as a
 * Message to the main-thread handler, which shows the matching toast.
 */
package com.dravebex.ctb.paintpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.constant.MsgWhat;
import com.dravebex.ctb.paintpanel.constant.UserConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.EnumUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.StringUtils;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mehdi.sakout.fancybuttons.FancyButton;

public class RegUserActivity extends Activity {
	private static final String TAG = "RegUserActivity";
	/**
	 * Static and single-threaded, so registration requests from any instance run one at a time, in
	 * submission order.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);// 初始化可重用的固定线程数的线程池
	private ImageButton back_bt;
	private FancyButton save_bt;//注册信息保存按钮
	private EditText reg_user_edit;//用户名
	private EditText reg_password_edit;//密码
	private EditText reg_password2_edit;//重复密码
	/** 性別 */
	private RadioGroup group;
	/**
	 * Defaults to male until the radio group reports a change.
	 */
	private String sexvalue = "男";
	private int sex = UserConst.SEX_MAN;
	private Calendar c = null;// 生日时间

	private final int DATE_PICK_DIALOG = 1;
	/**
	 * Written on the pool thread when the service throws, then read by the handler for the
	 * ServerError case.
	 */
	private String toastmsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; after it, the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_reg);
		initViews();
	}

	private void initViews() {
		back_bt = (ImageButton) this.findViewById(R.id.user_reg_back_image);
		back_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RegUserActivity.this.finish();
			}});
		save_bt = (FancyButton) this.findViewById(R.id.user_reg_submmit);
		save_bt.setOnClickListener(new SaveOnClickListener());
		
		this.reg_user_edit = (EditText)this.findViewById(R.id.reg_user_edit);
		this.reg_password_edit = (EditText)this.findViewById(R.id.reg_password_edit);
		this.reg_password2_edit = (EditText)this.findViewById(R.id.reg_password2_edit);
		this.group = (RadioGroup) findViewById(R.id.radioGroup);
		this.group.setOnCheckedChangeListener(groupChangeListener);
	}
	
	/**
	 * 注册用户
	 */
	private void reglogin(){
		// Runs on the pool thread; the result goes back through the handler so the toasts are
		// shown on the main thread. USER_REG_STAUTS must match the handler's case.
		Message msg = Message.obtain();
		msg.what = MsgWhat.USER_REG_STAUTS;
		try {
			// A non-null map from the login attempt means the account already exists, so no
			// registration is tried.
			HashMap userlogin = UserService.userlogin(this.reg_user_edit.getText().toString(), this.reg_password_edit.getText().toString());
			if(userlogin != null){
				msg.obj=EnumUtil.Isepeat;
			}else{
				// A null map from registration is reported as Failure.
				HashMap userreglogin = UserService.userreg(this.reg_user_edit.getText().toString(), this.reg_password_edit.getText().toString(),sex);
				if(userreglogin != null){
					String userregid =	userreglogin.get("userid").toString();
					String cookie = userreglogin.get("cookie").toString();
					// The id and cookie are stored before MainActivity starts; this activity stays
					// open behind it.
					SettingUtility.setUid(userregid,this.reg_user_edit.getText().toString());
					SettingUtility.setCookie(cookie);
					msg.obj=EnumUtil.Success;
					Intent loginIntent = new Intent(RegUserActivity.this, MainActivity.class);
					startActivity(loginIntent);
				}else{
					msg.obj=EnumUtil.Failure;
				}
			}
		} catch (CtException e) {
			this.toastmsg = e.getMessage();
			msg.obj = EnumUtil.ServerError;
		}
		handler.sendMessage(msg);
		
	}
	/**
	 * 数据提交保存监听器
	 * 
	 */
	private class SaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any of the three fields being empty stops the request before the format checks run.
			if(("").equals(RegUserActivity.this.reg_user_edit.getText().toString())||("").equals(RegUserActivity.this.reg_password_edit.getText().toString())||("").equals(RegUserActivity.this.reg_password2_edit.getText().toString())){
				ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regEmptyError);
			}else if(StringUtils.checkUsernameInput(RegUserActivity.this.reg_user_edit.getText().toString())){
				// The passwords are only compared once the username passes its check; whichever
				// check fails has its field cleared and focused.
				if(StringUtils.check2Password(RegUserActivity.this.reg_password_edit.getText().toString(), RegUserActivity.this.reg_password2_edit.getText().toString())){
					fixedThreadPool.execute(new Runnable(){
						@Override
						public void run() {
							reglogin();
						}});
				}else{
					RegUserActivity.this.reg_password2_edit.setText("");
					RegUserActivity.this.reg_password2_edit.requestFocus();
					ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regPasswordError);
				}

			}else{
				RegUserActivity.this.reg_user_edit.setText("");
				RegUserActivity.this.reg_user_edit.requestFocus();
				ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regNameError);
			}
			
		}
	}
	/**
	 * 性別單選框狀態改變監聽器
	 * 
	 */
	private final RadioGroup.OnCheckedChangeListener groupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			// The label of the checked button decides the value: "男" maps to SEX_MAN and any other
			// label to SEX_WOMAN.
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			sexvalue = rb.getText().toString();
			if ("男".equals(RegUserActivity.this.sexvalue)) {

				RegUserActivity.this.sex = UserConst.SEX_MAN;
			} else {

				RegUserActivity.this.sex = UserConst.SEX_WOMAN;
			}
		}
	};
	/**
	 * 消息管理器
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgWhat.USER_REG_STAUTS:
				// Outcomes are compared by identity against the EnumUtil constants; an obj
				// matching none of them shows no toast.
				if (msg.obj == EnumUtil.Success) {
					ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regUserSuccess);
				}
				if (msg.obj == EnumUtil.Failure) {
					ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regUserFail);
				}
				if (msg.obj == EnumUtil.ServerError) {
					ToastMessageUtil.ToastMessage(RegUserActivity.this, toastmsg);
				}
				if (msg.obj == EnumUtil.Isepeat) {
					ToastMessageUtil.ToastMessage(RegUserActivity.this, R.string.regUserisepeat);
				}
				break;
			}
		}
	};
}
