/*
 * Builds storage paths once, when the class loads: a paintapp root under external storage, with
 * cache, publish, temporary image and temporary voice folders beneath it. Each path ends in a
 * separator, so a file name can be appended directly.
 */
package com.dravebex.ctb.paintpanel.constant;

import android.os.Environment;

import java.io.File;

public class PathConst {
	/**APPLICATION路径**/
	public static final String ROOT_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"paintapp"+File.separator;
	
	/**缓存图片路径**/
	public static final String IMG_CACHE_PATH=ROOT_PATH+("imagehost_cache_")+File.separator;

	/**拍照图片路径**/
	public static final String IMG_PUBLISH_PATH=ROOT_PATH+"imagehost"+File.separator;
	
	/**待删除照片存储路径**/
	public static final String IMG_TMP_PATH=ROOT_PATH+"imagehost_tmp_"+File.separator;
	
	/**待删除语音存储路径**/
	public static final String VOICE_TMP_PATH=ROOT_PATH+"voice_tmp_"+File.separator;
	
}
