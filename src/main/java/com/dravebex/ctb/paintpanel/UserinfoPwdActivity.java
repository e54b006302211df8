/*
 * Lets the signed-in user change their password. Views are bound only when a network is available
 * and the intent carries a DTO. The save button checks the three fields on the UI thread, then
 * runs userpwdmod on a shared single-thread pool. userpwdmod calls UserService with the old
 * password, the new password and the uid from SettingUtility, then posts a PWD_MOD_STAUTS message
 * holding an EnumUtil outcome. handler shows the matching toast on the main thread.
 */
package com.dravebex.ctb.paintpanel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.dtos.CtUserInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.constant.MsgWhat;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.plug.AbstractAppActivity;
import com.dravebex.ctb.paintpanel.util.EnumUtil;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.StringUtils;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mehdi.sakout.fancybuttons.FancyButton;

public class UserinfoPwdActivity extends AbstractAppActivity{

	private final static String TAG = "UserinfoPwdActivity.class";
	private Layout layout;
	private String toastmsg;
	private CtUserInfoDto  cuserdto;
	/**
	 * Static and single-threaded, so password requests from every instance run one at a time in
	 * the order they were submitted.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
	private Bundle bundle = null;

	public static Intent newIntent(CtUserInfoDto userdto) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBean", userdto);
		Intent intent = new Intent(MainApplication.getInstance(), UserinfoPwdActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(R.layout.userinfo_pwd_layout);
		
		// Both the network check and a non-null DTO are needed before initLayout runs; if either
		// fails, layout stays null.
		if (NetWorkerUtil.isNetworkAvailable(this)) {
			bundle = getIntent().getExtras();
			cuserdto = (CtUserInfoDto) bundle.getParcelable("userBean");
			if(cuserdto != null){
				initLayout();
			}
		} 

	}
	private void initLayout(){
		layout = new Layout();
	    layout.save_bt = (FancyButton) findViewById(R.id.pwd_head_save_button);
	    layout.save_bt.setOnClickListener(buttonClickListener);
	    layout.start_password_edit =  (EditText) findViewById(R.id.start_password_edit);
	    layout.reg_password_edit =  (EditText) findViewById(R.id.reg_password_edit);
	    layout.reg_password2_edit =  (EditText) findViewById(R.id.reg_password2_edit);
	    layout.username = (TextView) findViewById(R.id.username);
	    layout.user_pwd_back_image =(ImageView) findViewById(R.id.user_pwd_back_image);
	    layout.user_pwd_back_image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { 
                UserinfoPwdActivity.this.finish();//表示结束Activity，也就是返回到之前的主界面中
            }
        });
	    if(cuserdto != null){
	    	String account = cuserdto.getAccount();
	    	if((account != null ) && !(account.equals(""))){
	    		layout.username.setText(account);
	    	}
	    	
	    }
		
	}
	
	/**
	 * Hides the soft keyboard before checking. The order is: any empty field gives regEmptyError;
	 * the new password must pass checkUsernameInput; the two copies must match. When
	 * checkUsernameInput fails, this branch shows no message.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			switch (view.getId()) {
			case R.id.pwd_head_save_button:
				if ("".equals(layout.start_password_edit.getText().toString())
						|| "".equals(layout.reg_password_edit.getText().toString())
						|| "".equals(layout.reg_password2_edit.getText().toString()) ) {
					ToastMessageUtil.ToastMessage(UserinfoPwdActivity.this, R.string.regEmptyError);
				} else if (StringUtils.checkUsernameInput(layout.reg_password_edit.getText().toString())) {
					if (StringUtils.check2Password(layout.reg_password_edit.getText().toString(),
							layout.reg_password2_edit.getText().toString())) {
						  // The server call runs on the pool thread; its outcome reaches the UI
						  // only through handler.
						  fixedThreadPool.execute(new Runnable() {
							    public void run() {
							    	userpwdmod();
							    }
						   });
						
					} else {
						// On a mismatch both new-password fields are cleared and focus goes back
						// to the first, so the user types the pair again.
						layout.reg_password_edit.setText("");
						layout.reg_password2_edit.setText("");
						layout.reg_password_edit.requestFocus();
						ToastMessageUtil.ToastMessage(UserinfoPwdActivity.this, R.string.regPasswordError);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 修改用户密码，结果通过handler通知界面
	 */
	private void userpwdmod() {
		// Uses the uid from SettingUtility rather than the DTO, so the change applies to the
		// stored session user.
		Message msg = Message.obtain();
		msg.what = MsgWhat.PWD_MOD_STAUTS;
		try {
			boolean flag = UserService.userpwdmod(layout.start_password_edit.getText().toString(),layout.reg_password_edit.getText().toString(),SettingUtility.getUid());
			if(flag){
				msg.obj = EnumUtil.Success;
			}else{
				msg.obj = EnumUtil.Failure;
			}
		} catch (CtException e) {
			// toastmsg is written before sendMessage, so handleMessage reads the server's text for
			// a ServerError outcome.
			toastmsg = e.getMessage();
			msg.obj = EnumUtil.ServerError;
		}
		handler.sendMessage(msg);
	}

// 更新UI的句柄
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgWhat.PWD_MOD_STAUTS:
				if (msg.obj == EnumUtil.Success) {
					ToastMessageUtil.ToastMessage(UserinfoPwdActivity.this, R.string.modPwdSuccess);
				}
				if (msg.obj == EnumUtil.Failure) {
					ToastMessageUtil.ToastMessage(UserinfoPwdActivity.this, R.string.modPwdFail);
				}
				if (msg.obj == EnumUtil.ServerError) {
						ToastMessageUtil.ToastMessage(UserinfoPwdActivity.this, toastmsg);
				}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The password fields are typed as TextView but hold the EditTexts from initLayout; getText
	 * and setText work through the superclass.
	 */
	private class Layout {
		TextView username ;
		FancyButton save_bt;
		TextView start_password_edit;
		TextView reg_password2_edit;
		TextView  reg_password_edit;
		ImageView  user_pwd_back_image;
	}
	
	
}
