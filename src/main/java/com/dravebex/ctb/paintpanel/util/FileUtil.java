/*
 * Writes bitmaps as JPEG files into the temporary image directory, creating the directory on first
 * use, and deletes them by the same name. Callers pair the two calls through that name.
 */
package com.dravebex.ctb.paintpanel.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.dravebex.ctb.paintpanel.constant.PathConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 临时图片文件（PathConst.IMG_TMP_PATH 下）。
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * 图片以 JPEG 存为临时文件
	 *
	 * @return 文件路径，失败返回 null
	 */
	public static String saveImageToTmp(Bitmap bitmap, String name) {
		File dir = new File(PathConst.IMG_TMP_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "创建临时图片目录失败：" + dir.getPath());
			return null;
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 keeps detail, but JPEG stores no alpha, so transparent pixels do not
			// survive. An existing file with the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getPath();
		} catch (IOException e) {
			Log.e(TAG, "保存临时图片失败！", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "关闭临时图片文件失败！", e);
				}
			}
		}
	}

	/**
	 * 删除临时图片
	 */
	public static void delImageToTmp(String name) {
		// A missing file is ignored, because the boolean from delete is not looked at.
		new File(PathConst.IMG_TMP_PATH, name).delete();
	}
}
