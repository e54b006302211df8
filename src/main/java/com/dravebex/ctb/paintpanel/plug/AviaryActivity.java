/*
 * Starts the Aviary editor, FeatherActivity, on an image Uri and waits for its result. First it
 * checks that external storage is mounted. Next it settles on an output file, either the given
 * path or a new timestamped file in an "aviary" folder. It then packs the output path, the JPEG
 * format, the quality, a size cap and a hashed session id into the Intent. The result comes back
 * through onActivityResult with the caller's request code, or 100 if none is given.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.common.utils.StringUtils;

import java.io.File;

public class AviaryActivity extends AbstractActivity {

	public static final String TAG = "AviaryActivity";
	public static final String AVIARY_API_KEY = "YOUR_AVIARY_API_KEY";
	public static final String AVIARY_API_SECRET = "YOUR_AVIARY_API_SECRET";
	/**
	 * Set again on every launch that reaches the editor, so it only holds the session of the
	 * latest launch.
	 */
	private String mSessionId;// session id
	/**
	 * Filled only when no output path is given. getNextFileName reads it to build the file name.
	 */
	private File mGalleryFolder;
	private static final String FOLDER_NAME = "aviary";
	private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;
	private static final int ACTION_REQUEST_FEATHER = 100;

    /**
     * 启动Aviary进行图片编辑。
     * 使用缺省request id
     */
	protected void startFeather(Uri uri, String outputFilePath) {
        // A null request code makes the three-argument version use ACTION_REQUEST_FEATHER, which
        // is 100.
        startFeather(uri, outputFilePath, null);
    }

    /**
     * 启动Aviary进行图片编辑。
     * @param requestCode 可指定一个request id
     */
    protected void startFeather(Uri uri, String outputFilePath, Integer requestCode) {
        Log.d(TAG, "uri: " + uri);
        // 判断sd卡是否可用
        if (!isExternalStorageAvilable()) {
            // 弹出sd卡不可用的提示
            showDialog(EXTERNAL_STORAGE_UNAVAILABLE);
        } else {
            File fo = null;
            String fn = outputFilePath;
            if (outputFilePath == null || "".equals(outputFilePath)) {
                // The file goes into the folder createFolders gives. getNextFileName returns null
                // when that folder does not exist; the editor is then not started and the error
                // below is shown.
                mGalleryFolder = createFolders();
                fo = getNextFileName();
                fn = fo != null ? fo.getAbsolutePath() : null;
            } else {
                // A caller-given path is used as it is: no folder is created and no check is made
                // that it exists.
                fn = outputFilePath;
            }
            // This branch is reached whenever a caller path was given, or when a file object was
            // produced.
            if (fn != null && !"".equals(fn)) {

                Intent newIntent = new Intent(this, FeatherActivity.class);
                newIntent.setData(uri);

                // 设置API秘钥
                newIntent.putExtra("extra-api-key-secret", AVIARY_API_SECRET);

                // 大图保存的路径
                newIntent.putExtra("output", Uri.parse("file://" + fn));
                // 输出大图的格式
                newIntent.putExtra("output-format",
                        Bitmap.CompressFormat.JPEG.name());
                // 图片质量
                newIntent.putExtra("output-quality", 90);

                newIntent.putExtra("white-label", true);

                // 限制图片的最大尺寸
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The larger side is divided by 1.2 to give the cap. A 1080×1920 display, for
                // example, gives 1920 / 1.2 = 1600.
                int max_size = Math.max(metrics.widthPixels,
                        metrics.heightPixels);
                max_size = (int) (max_size / 1.2f);
                newIntent.putExtra("max-image-size", max_size);

                // 高分辨率输出使用的session id
                mSessionId = StringUtils
                        .getSha256(System.currentTimeMillis() + AVIARY_API_KEY);
                Log.d(TAG, "session: " + mSessionId + ", size: " + mSessionId.length());
                newIntent.putExtra("output-hires-session-id", mSessionId);
                // 即使没有改变图片，也回调回去
                newIntent.putExtra("save-on-no-changes", true);

                // The request code chosen here is the one onActivityResult receives, so callers
                // that pass their own code must match it there.
                if (requestCode != null) {
                    startActivityForResult(newIntent, requestCode);
                } else {
                    startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
                }
            } else {
                // fn can only be empty here when no file object was made, so in practice this
                // alert appears when the output folder could not be used.
                if (fo == null || !fo.exists()) {
                    new AlertDialog.Builder(this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage("Failed to create a new File").show();
                }
            }
        }
    }

    private boolean isExternalStorageAvilable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable. Storage mounted read-only returns false, so the
        // unavailable dialog is shown.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * The name depends on the current time in milliseconds, so two calls within the same
     * millisecond give the same file. Returns null if the folder is null or missing.
     */
    private File getNextFileName() {

        if (mGalleryFolder != null) {

            if (mGalleryFolder.exists()) {

                return new File(mGalleryFolder, "aviary_"
                        + System.currentTimeMillis() + ".jpg");
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    private File createFolders() {
        File baseDir;

        // Devices below API level 8 (Froyo) use the root of external storage. Newer ones use the
        // shared Pictures folder.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {

            baseDir = Environment.getExternalStorageDirectory();

        } else {

            baseDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // When the public folder can't be found, this falls back to the storage root without
        // making an "aviary" subfolder.
        if (baseDir == null) {

            return Environment.getExternalStorageDirectory();

        }
        Log.d(TAG, "Pictures folder: " + baseDir.getAbsolutePath());

        File aviaryFolder = new File(baseDir, FOLDER_NAME);

        if (aviaryFolder.exists()) {
            return aviaryFolder;
        }
        if (aviaryFolder.mkdirs()) {

            return aviaryFolder;
        }
        // Reached only when mkdirs fails, and the file then goes to the storage root instead.
        return Environment.getExternalStorageDirectory();
    }
}
