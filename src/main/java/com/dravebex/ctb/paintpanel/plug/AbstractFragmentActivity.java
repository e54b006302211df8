/*
 * Holds FragmentActivity helpers that swap a placeholder view for an icon-bearing FancyButton,
 * plus the same alert helpers as AbstractActivity. Each button helper inflates
 * common_btn_icon_layout and detaches the needed button from it. It then sets that button's text,
 * icon and icon position, and places it as the only child of a target parent. Every click is
 * forwarded to the listener the caller passed in. The dialog helpers pass yes/no clicks on to
 * confireProcess, which is read when a button is pressed.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.plug.iface.IDialogProcess;

import mehdi.sakout.fancybuttons.FancyButton;

public class AbstractFragmentActivity extends FragmentActivity {
    //默认alert key
    protected static String ALERT_KEY = "alert_key";

    /**
     * This overload puts the button into parentView itself. Any children already there are removed
     * first, so the button ends up as its only child.
     */
    protected void addIconOnLeftBtnView(final ViewGroup parentView,
                                        final View.OnClickListener btnClickListener,
                                        String btnTxt,
                                        int iconResId) {
        if (parentView != null) {
            parentView.removeAllViews();
        }
        // The button lives in a shared layout. A null parent means its own layout params are not
        // applied at inflate time.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_btn_icon_layout, null);

        FancyButton btn = (FancyButton) view.findViewById(R.id.common_btn_icon_on_left);
        // Android lets a view have only one parent, so the button must leave the inflated layout
        // before addView would accept it.
        view.removeView(btn);
        // With a null btnTxt, the button keeps whatever text the layout gives it.
        if (btnTxt != null) {
            btn.setText(btnTxt);
        }

        btn.setIconResource(iconResId);
        btn.setIconPosition(FancyButton.POSITION_LEFT);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnClickListener must not be null: it is called on every click, and the button's
                // view is passed through as v.
                btnClickListener.onClick(v);
            }
        });

        parentView.addView(btn);
    }

    //将按钮的icon放到左边
    protected void addIconOnLeftBtnView(final View srcView,
                                        final View.OnClickListener btnClickListener,
                                        String btnTxt,
                                        int iconResId) {
        ViewGroup parentView = (ViewGroup) srcView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_btn_icon_layout, null);

        FancyButton btn = (FancyButton) view.findViewById(R.id.common_btn_icon_on_left);
        view.removeView(btn);
        if (btnTxt != null) {
            btn.setText(btnTxt);
        }

        btn.setIconResource(iconResId);
        btn.setIconPosition(FancyButton.POSITION_LEFT);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClickListener.onClick(v);
            }
        });

        parentView.addView(btn);
    }

    //将按钮的icon放到上边
    protected void addIconOnTopBtnView(final View srcView,
                                       final View.OnClickListener btnClickListener,
                                       String btnTxt,
                                       int iconResId) {
        ViewGroup parentView = (ViewGroup) srcView.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_btn_icon_layout, null);

        FancyButton btn = (FancyButton) view.findViewById(R.id.common_btn_icon_on_top);
        view.removeView(btn);
        if (btnTxt != null) {
            btn.setText(btnTxt);
        }

        btn.setIconResource(iconResId);
        btn.setIconPosition(FancyButton.POSITION_TOP);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClickListener.onClick(v);
            }
        });

        // The LinearLayout params make the button fill its parent in both directions, because no
        // inflate-time params were kept. They assume the parent reads LinearLayout params.
        parentView.addView(btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Read only inside the click callbacks of createYesNoDailog. Null means the OK and cancel
     * buttons only close the dialog.
     */
    protected IDialogProcess confireProcess = null;

    /**
     * The message is args[ALERT_KEY], with "请确认" when that key is missing. The button has no
     * listener, so it just closes the dialog.
     */
    protected Dialog createSimpleDailog(Bundle args){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(
                        args.getCharSequence(ALERT_KEY, "请确认"))
                        .setPositiveButton("确定", null);
        return builder.create();
    }

    /**
     * The title is taken from args[ALERT_KEY]. The same Bundle is later given to processOk or
     * processCancel, which lets callers carry extra data through the dialog.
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
