/*
 * Builds a two-item list dialog for picking where a profile picture comes from, and passes each
 * tap straight to the host activity's click listener. The host acts on index 0 or 1.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dravebex.ctb.paintpanel.R;

/**
 * 选择头像来源：拍照 (0) 或从相册选择 (1)。The choice goes to the host activity, which must
 * implement DialogInterface.OnClickListener (UserinfoProfileActivity does).
 */
public class SelectProfilePictureDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item index is the which argument the host receives: 0 camera, 1 gallery.
        String[] items = {getString(R.string.select_picture_camera),
                getString(R.string.select_picture_gallery)};
        // The cast runs when the dialog is built, so a host that is not a
        // DialogInterface.OnClickListener fails at that point with ClassCastException.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_picture_title)
                .setItems(items, (DialogInterface.OnClickListener) getActivity())
                .create();
    }
}
