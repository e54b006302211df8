/*
 * Shows one local image file full screen in a support-library dialog fragment. The path travels in
 * the fragment arguments and is decoded when the dialog is built, and a tap on the picture
 * dismisses it.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;

import com.dravebex.ctb.paintpanel.util.ImageUtil;

/**
 * 头像放大：全屏显示一张本地图片，点击关闭。
 */
public class UserAvatarDialog extends DialogFragment {

    private static final String IMAGE_PATH = "imagePath";

    /** Used by the FragmentManager when it re-creates the dialog; the path is in the arguments. */
    public UserAvatarDialog() {
    }

    /**
     * The path goes into the arguments rather than a field, so it survives re-creation through the
     * no-argument constructor.
     */
    public UserAvatarDialog(String imagePath) {
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH, imagePath);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Asks ImageUtil for a bitmap bounded by the screen size held in AbstractMainActivity, and
        // FIT_CENTER then scales it to fit whole.
        image.setImageBitmap(ImageUtil.decodeSampledBitmapFromFile(getArguments().getString(IMAGE_PATH),
                AbstractMainActivity.screenWidth, AbstractMainActivity.screenHeight));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(image);
        return dialog;
    }
}
