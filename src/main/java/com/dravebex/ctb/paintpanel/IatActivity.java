/*
 * Runs one speech dictation session and returns the recognized text to the activity that started
 * it. onCreate reads the request type from the launching intent, creates the recognizer and its
 * dialog, applies setParam and opens the dialog at once. Partial results are appended to mContent
 * until the final chunk arrives, and then the request type picks the exit path: an editable text
 * dialog, a direct result, or a button dialog offering segmented, whole-sentence or association
 * search. showIatDialog empties mContent, so every re-dictation starts from blank text. A
 * background thread posts one message to handler, which only logs it.
 */
package com.dravebex.ctb.paintpanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dravebex.iflytek.FcWallAdapter;
import com.dravebex.iflytek.GridTextEventHandler;
import com.dravebex.iflytek.constant.FcConst;
import com.dravebex.iflytek.util.ConstantUtil;
import com.dravebex.iflytek.util.JsonParser;
import com.dravebex.iflytek.util.StringUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class IatActivity extends Activity implements FcWallAdapter.OnLoadTextItemClickListener{
	private static final String TAG = IatActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; onCreate overwrites it from the "reqType" extra
	 * and falls back to REQUEST_IAT when that extra is absent.
	 */
	private static int requestType=FcConst.REQUEST_IAT;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	private Toast mToast;
	private GridView fc_wall;
	private FcWallAdapter fcadapter;
	/**
	 * Limit for the whole-sentence path; for example, a 101-character transcript is rejected and
	 * dictation restarts, while 100 characters pass.
	 */
	int cwcount=100;//整句搜索的最多字数
	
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

	// 用StringBuffer存储听写结果
	private StringBuffer mContent;
	/**
	 * Order matters here: mIat must exist before setParam writes to it, and mContent must exist
	 * before showIatDialog clears it.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "[onCreate]" + savedInstanceState);
		
		requestType=getIntent().getIntExtra("reqType", FcConst.REQUEST_IAT);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The thread only posts a single message to handler, which logs it; it plays no part in
		// recognition.
		Thread thread = new Thread(runnable);// 开启线程
		thread.start();
		
		mToast = Toast.makeText(this,"", Toast.LENGTH_LONG);
		
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this,mInitListener);
		// This short toast replaces the one created above, so showTip always shows at
		// LENGTH_SHORT.
		mToast = Toast.makeText(this,"", Toast.LENGTH_SHORT);
		mContent = new StringBuffer();
		
		setParam();		
		// 显示听写对话框
		showIatDialog();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		// cancel on the previous line stops any session still running before destroy releases the
		// recognizer.
		mIat.destroy();
	}
	/**
	 * 开始对话框。
	 */
	public void showIatDialog() {
		// The dialog is rebuilt only if missing, but the listener is reattached on every call so
		// results always reach recognizerDialogListener.
		if (iatDialog == null) {
			iatDialog = new RecognizerDialog(this, mInitListener);
		}
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		// mContent is emptied after show, which is safe because results arrive later through
		// onResult; text from an earlier attempt therefore never mixes with the new one.
		showTip(getString(R.string.text_begin));
		// 清空显示内容
		mContent.setLength(0);
	}

	/**
	 * 弹出对话框显示结果。并且选择是否输入。
	 * 
	 */
	private void dialogShowButton() {
		// Snapshot taken when the dialog is built; the whole-sentence button uses it, while the
		// other two buttons reread mContent at click time.
		final String fc = mContent.toString();
		Dialog d=new AlertDialog.Builder(this)
				.setIcon(R.drawable.fc_pic)
				.setTitle(fc)
				.setPositiveButton("\u5207\u8bcd", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showTip("\u8fdb\u884c\u5207\u8bcd");
						String fc = mContent.toString(); 
						// On empty text nothing is returned; the dialog closes but the activity
						// stays open.
						if (!TextUtils.isEmpty(fc)) {// 如果取到了值就传递回主页面的监听方法
							Intent intent = new Intent();
							intent.putExtra("fclr", fc);
							// The caller tells the outcomes apart by "fctype"; this path sends the
							// raw transcript under "fclr" with type FC.
							intent.putExtra("fctype", ConstantUtil.FC);
							setResult(Activity.RESULT_OK, intent);
							finish();
							Log.d(TAG, "\u5206\u8bcd\u540e\u5b8c\u6574\u641c\u7d22");
						}
						
					}
				})
				.setNegativeButton("\u6574\u53e5\u641c\u7d22", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Length is counted on the unformatted text, before StringUtil.format
						// runs.
						if (fc.length()>cwcount) {
							Toast.makeText(IatActivity.this, "\u6574\u53e5\u641c\u7d22\u7684\u5b57\u6570\u4e0d\u80fd\u8d85\u8fc7"+cwcount+"\u4e2a,\u8bf7\u91cd\u65b0\u8bf4\u8bdd", Toast.LENGTH_LONG).show();
							showIatDialog(); 
						}else {
							 
							String fccw = fc;//传递整个句子
							fccw=StringUtil.format(fccw);
							
							// Unlike the other buttons, which send a plain string under "fclr",
							// the whole-sentence path wraps the single formatted sentence in a
							// list under "fc".
							ArrayList<String> info = new ArrayList<String>();
							info.add(fccw);
							Intent intent = new Intent();
							intent.putStringArrayListExtra("fc", info);
							intent.putExtra("fctype", ConstantUtil.FC_ALL);
							setResult(Activity.RESULT_OK, intent);
							
							finish();
							Log.d(TAG, "\u6574\u53e5\u641c\u7d22");
						}
					}
				})
				.setItems(new String[] {"\u91cd\u8bf4"}, new DialogInterface.OnClickListener() {// 对话框只有三个按钮，重说放在列表里
					
					// Reopening the recognizer dialog also clears mContent, so the next transcript
					// replaces this one.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showTip("\u91cd\u8bf4");
						showIatDialog();
					}
				})
				.setNeutralButton("\u667a\u80fd\u8054\u60f3", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showTip("\u667a\u80fd\u8054\u60f3");

						String fc = mContent.toString(); 
						if (!TextUtils.isEmpty(fc)) {// 如果取到了值就传递回主页面的监听方法
							Intent intent = new Intent();
							intent.putExtra("fclr", fc);
							// Same result shape as the segmenting button, but typed ZNLX.
							intent.putExtra("fctype", ConstantUtil.ZNLX);
							setResult(Activity.RESULT_OK, intent);
							finish();
							Log.d(TAG, "\u667a\u80fd\u8054\u60f3\u5b8c\u6574\u641c\u7d22");
						}
						
					}
				})
				.create();
			d.show();
	}

	/**
	 * Shows the transcript in an editable field. OK returns the field's current text under "data";
	 * cancel finishes without setResult, so the caller gets RESULT_CANCELED.
	 */
	private void dialogShowText() {
		final String fc = mContent.toString();//将内容转存为String
		LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_publish_input,
        (ViewGroup) findViewById(R.id.edit_publish));
        final EditText editText = (EditText) layout.findViewById(R.id.edit_publish);
        editText.setText(fc);
         
        
        
        new AlertDialog.Builder(this)
        .setView(layout)
        .setIcon(R.drawable.fc_pic)
        .setTitle(fc)
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Read at click time, so edits made by the user are returned instead of the
				// original transcript.
				String string = editText.getText().toString();
				intent.putExtra("data", string);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		})
		.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.show();
		
	}

	private void showTip(final String str) {
		// Null or empty tips are ignored; reusing one Toast lets a new tip replace the one on
		// screen instead of queueing behind it.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// Failure is only reported by a toast; the dialog is still shown.
			if (code != ErrorCode.SUCCESS) {
				showTip("\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code);
			}
		}
	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "2000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音，范围{0~10000}
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");
	}
	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			
			
			// JsonParser turns the recognizer's JSON result string into plain text for this chunk.
			String text = JsonParser.parseIatResult(results.getResultString());

			// Chunks accumulate across calls; the checks below look only at the current chunk, so
			// an empty final chunk ends the session with no dialog or result.
			mContent.append(text);
			
			// 最后返回识别的结果,判断是否为空
			if (isLast && !TextUtils.isEmpty(text)) {
				// 按输入框显示数据，确认后传递回调用页面
				if (requestType==FcConst.REQUEST_TEXT) {
					dialogShowText();
				}else if(requestType==FcConst.REQUEST_PULISH_TXT){
					// 直接将结果传递回调用页面
					Intent intent = new Intent();
					// Returns the whole accumulated transcript, not just the last chunk.
					intent.putExtra("data", mContent.toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else {
					// 其他类型按按钮显示，传递回主页面
					dialogShowButton();
				}

			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// Errors are only toasted; the activity stays open.
			showTip(error.getPlainDescription(true));
		}

	};
	/**
	 * 子线程中向handler发送一条消息
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", "\u8bf7\u6c42\u7ed3\u679c");
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/** 
	 * 接收返回结果的handler,必须要在主线程中创建handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// handler is built during activity construction on the main thread, so the worker
			// thread's message is handled there.
			String val = msg.getData().getString("value");
			Log.i("mylog", "\u8bf7\u6c42\u7ed3\u679c-->" + val);
			
		}
	};
	
	
	// 语音识别Gridview条目点击回调方法
	@Override
	public void onLoadTextItemClick(View v) {
		// Grid item clicks are only logged.
		Log.v(TAG, "12");

	}

	// 继承 GridTextEventHandler ，实现其中的抽象方法
		public class GridTextEventImpl extends GridTextEventHandler {
			public GridTextEventImpl(Context mcontext) {
				super(mcontext);
			}

			/**
			 * Returns true for every event, so all multi-touch events are consumed.
			 */
			@Override
			public boolean onMultiTouch(View v, MotionEvent event) {
				//v 为点击的本身view
				ViewGroup vgroup = (ViewGroup)v.getParent();

				return true;
			}
		}

}
