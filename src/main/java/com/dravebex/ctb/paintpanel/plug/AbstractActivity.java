/*
 * Gives plain activities one set of display sizes and two alert-dialog helpers. The static size
 * fields are copied from AbstractMainActivity once per process, the first time any subclass is
 * created; after that the displayInit flag stops any further copying. If no AbstractMainActivity
 * has measured the screen yet, its default values are copied instead, and displayInit still
 * becomes true. The dialog helpers read their text from a Bundle under ALERT_KEY. The yes/no
 * helper passes button clicks on to whatever confireProcess holds when the button is pressed.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.plug.iface.IDialogProcess;

/**
 * 所有Activity的基类
 */
@SuppressLint("NewApi")
public abstract class AbstractActivity extends Activity {

    public static int screenHeight = 650;
    public static int screenWidth = 1080;

    public static int screenHeightPixels = 800;
    public static int screenWidthPixels = 480;

    public static int loadImageWidthPixels = 380;//图片装载原始尺寸
    public static int loadImageHeightPixels = 380;//图片装载原始尺寸

    public static float density = 2.0f;

    //是否已经初始化了
    public static boolean displayInit = false;

    //默认alert key
    protected static String ALERT_KEY = "alert_key";

    /**
     * Copies values and does not measure anything, so the numbers are only as current as
     * AbstractMainActivity's fields at the moment of the call.
     */
    public void initDisplay() {
        density = AbstractMainActivity.density;
        screenHeight = AbstractMainActivity.screenHeight;
        screenWidth = AbstractMainActivity.screenWidth;

        Log.d("AbstractActivity.class", "density:" + density);

        screenHeightPixels = AbstractMainActivity.screenHeightPixels;
        screenWidthPixels = AbstractMainActivity.screenWidthPixels;

        loadImageWidthPixels = AbstractMainActivity.loadImageWidthPixels;
        loadImageHeightPixels = AbstractMainActivity.loadImageHeightPixels;

        //设置以初始化完毕
        displayInit = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //如果未初始化,进行初始化
        if (displayInit == false){
            // This runs before super.onCreate, so the static sizes are filled before any subclass
            // code after super can read them.
            initDisplay();
        }

        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is set, so subclasses must call
        // setContentView after this onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Theme_Sherlock_Light);
    }

    /**
     * Read at click time and not when the dialog is built, so it may be set or changed after
     * createYesNoDailog. When it is null, both buttons only close the dialog.
     */
    protected IDialogProcess confireProcess = null;

    /**
     * The message is args[ALERT_KEY], or "请确认" if that key is absent. The button has no listener,
     * so it only closes the dialog. A null args throws.
     */
    protected Dialog createSimpleDailog(Bundle args){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(
                args.getCharSequence(ALERT_KEY, "请确认"))
                .setPositiveButton("确定", null);
        return builder.create();
    }

    /**
     * The same args Bundle is passed back to processOk or processCancel, so the caller can put its
     * own context in it next to the title.
     */
    protected Dialog createYesNoDailog(final Bundle args){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //添加确定和取消按钮
        builder.setIcon(android.R.drawable.stat_notify_error)
                .setTitle(args.getCharSequence(ALERT_KEY, "请确认"))
                .setPositiveButton(R.string.alert_dialog_ok,
                        new Dialog.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (confireProcess != null) {
                                    confireProcess.processOk(args, dialog, whichButton);
                                }
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new Dialog.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (confireProcess != null) {
                                    confireProcess.processCancel(args, dialog, whichButton);
                                }
                            }
                        });
        return builder.create();
    }
}
