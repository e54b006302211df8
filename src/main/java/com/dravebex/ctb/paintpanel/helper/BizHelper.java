/*
 * Turns a thumbnail key into a large-image key by rewriting only the file name after the last
 * separator.
 */
package com.dravebex.ctb.paintpanel.helper;

import android.util.Log;

import com.dravebex.ctb.paintpanel.constant.ImageConst;

import java.io.File;

public class BizHelper {

	/**
	 * 
	 * description:将缩略图key 转化为 大图key
	 * 
	 * @param key 缩略图key
	 */
	public static String tbKeyToLargeKey(String key) {
		// 处理摘要 th 转 large;
		if (key != null && !"".equals(key)) {
			// lastIndexOf gives -1 when there is no separator, so index becomes 0 and leadPath is
			// empty.
			int index = key.lastIndexOf(File.separator) + 1;
			String leadPath = key.substring(0, index);
			key = key.substring(index);
			if (key.startsWith(ImageConst.THUMBNAIL_FLG)) {
				// replace changes every occurrence in the name, e.g. "a/thumbnail_1.jpg" becomes
				// "a/large_image_1.jpg".
				key = leadPath + key.replace(ImageConst.THUMBNAIL_FLG, ImageConst.LARGE_FLG);
			} else {
				Log.w("FileUtil.class", "将缩略图key转化为大图key出现规则异常");
			}
		}
		return key;
	}

}
