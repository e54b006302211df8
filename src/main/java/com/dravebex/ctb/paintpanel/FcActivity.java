/*
 * Shows the strings from the "fclist" extra in a grid and returns a result to the caller.
 * fc_image_search sends the adapter's items back as "fclr" when there are one to czcount of them.
 * With more than czcount items it only warns, and with none it returns the CXSH type. The back
 * button returns RESULT_OK with a "back" flag. On create, a thread posts a fixed message to the
 * handler, which only logs it.
 */
package com.dravebex.ctb.paintpanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dravebex.iflytek.FcWallAdapter;
import com.dravebex.iflytek.FcWallAdapter.OnLoadTextItemClickListener;
import com.dravebex.iflytek.GridTextEventHandler;
import com.dravebex.iflytek.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FcActivity extends Activity implements OnLoadTextItemClickListener {

	private static final String TAG = "FcActivity";
	private GridView fc_wall;
	private Context context;
	private FcWallAdapter fcadapter;
	private Toast mToast;
	private List list = null;

	public GridView getFc_wall() {
		return fc_wall;
	}

	public void setFc_wall(GridView fc_wall) {
		this.fc_wall = fc_wall;
	}

	public FcWallAdapter getFcadapter() {
		return fcadapter;
	}

	public void setFcadapter(FcWallAdapter fcadapter) {
		this.fcadapter = fcadapter;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d(TAG, "[onCreate]" + bundle);
		setContentView(R.layout.fc_main);

		// handler and runnable are field initializers, so both exist before onCreate starts this
		// thread.
		new Thread(runnable).start();

		// One Toast is reused by showTip, so a new tip replaces the text instead of queuing
		// another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		list = this.getIntent().getExtras().getStringArrayList("fclist");

		context = this;
		fc_wall = (GridView) findViewById(R.id.fcgrid_wall);
		fcadapter = new FcWallAdapter(context, 0, list, fc_wall);
		// The same handler object serves as both the adapter's touch listener and its item-click
		// listener.
		GridTextEventHandler gridImageEvent = new GridTextEventImpl(context);
		fcadapter.setOnTouchListener(gridImageEvent);
		fcadapter.setLoadTextItemClickListener(gridImageEvent);
		fc_wall.setAdapter(fcadapter);

		Button fc_search_btn = (Button) findViewById(R.id.fc_search_btn);
		Button fc_back_btn = (Button) findViewById(R.id.fc_back_btn);

		// The search button is only made visible when there is at least one item; otherwise it
		// keeps the visibility set in the layout.
		if (list != null && list.size() > 0) {
			fc_search_btn.setVisibility(View.VISIBLE);
		}

		fc_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendData = new Intent();
				sendData.putExtra("back", true);
				setResult(RESULT_OK, sendData);
				finish();
			}
		});

	}

	public class GridTextEventImpl extends GridTextEventHandler {
		public GridTextEventImpl(Context mcontext) {
			super(mcontext);

		}

		/**
		 * Every multi-touch event is consumed by returning true.
		 */
		@Override
		public boolean onMultiTouch(View v, MotionEvent event) {
			ViewGroup root = (ViewGroup) v.getParent();
			return true;
		}

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			Log.i("mylog", "请求结果-->" + val);
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The message is created on the worker thread and delivered to the handler for
			// logging.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", "请求结果");
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	private void showTip(String str) {
		// Null or empty strings produce no toast.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * Upper limit on how many items can be returned.
	 */
	int czcount = 4;

	public void fc_image_search(View v) {

		FcWallAdapter fcadapter = getFcadapter();

		if (fcadapter != null) {

			ArrayList<String> info = new ArrayList<String>();

			// For example, with five items only the warning shows and the activity stays open,
			// while three items are returned.
			if (fcadapter.getCount() > czcount) {
				showTip("语音词组不能超过" + czcount + "个,请重新合并词组");
			}else if (fcadapter.getCount() != 0) {
				
				for (int i = 0; i < fcadapter.getCount(); i++) {

					// Items are cast to String, matching the string list the adapter was built
					// from.
					String it = (String) fcadapter.getItem(i);
					info.add(it);
				}

				Intent sendData = new Intent();
				sendData.putStringArrayListExtra("fclr", info);
				setResult(RESULT_OK, sendData);
				finish();
				return;
			} else {

				// The tip still appears even though the activity finishes right after.
				showTip("语音词组为空,请重新说话");

				Intent sendData = new Intent();
				sendData.putExtra("fctype", ConstantUtil.CXSH);
				setResult(RESULT_OK, sendData);
				finish();
			}

		}
	}

	@Override
	public void onLoadTextItemClick(View view) {
		// Item clicks are only logged.
		Log.v(TAG, "12");
	}
}
