// Stand-in for the Aviary editor's FeatherActivity (a program not rebuilt here), in stubs/.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Editor that leaves the picture as it is: copies the picture of the intent data to the "output"
 * file Uri and finishes with RESULT_OK and that Uri as data (RESULT_CANCELED if the copy fails).
 */
public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra("output");
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            OutputStream out = new FileOutputStream(output.getPath());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            Log.e("FeatherActivity", "copy failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
