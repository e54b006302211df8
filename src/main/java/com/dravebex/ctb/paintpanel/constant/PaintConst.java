/*
 * Gathers string keys and integer codes shared across screens: intent extra keys, brush type
 * codes, an update action, activity request codes, load-data action and state strings, and a
 * nested holder of bundle keys. A value only matches when sender and receiver use the same
 * constant.
 */
package com.dravebex.ctb.paintpanel.constant;

public class PaintConst {
	public static final String COMP_DOMAIN = "imagehost.example";
	/** intent extra中 用 的 brush 类型 **/
	public static final String BLASTS_TYPE_FLG = "blasts_type";
	/** intent extra中 用 的 专辑 类型 **/
	public static final String MY_TYPE_FLG = "my_type";
	/** intent extra中 用 的 关注 类型 **/
	public static final String MY_FOLLOW_FLG = "my_follow";

	/** brush常数 **/
	public static final int VOICE_TYPE = 2;
	/**
	 * Brush type codes 0, 2, 3 and 4 are distinct from one another.
	 */
	public static final int BLASTS_TYPE = 0;
	public static final int MY_FOLLOW = 3;
	public static final String PICTURE_TYPE = "picture_type";
	public static final int BLASTS_NEW = 4;
	
	public static final String UPDATE_IMAGE_ACTION="com.example.hsv.updateimage.action";

	/**************************** 分隔线,常量穿值  ****************************/

	/** 启动拍照  **/
	public static final int REQUEST_TAKE_PICTURE = 2;
	/** 选择照片 **/
	public static final int REQUEST_PICK_PICTURE = 3;
	/** aviary与功能返回  **/
	public static final int REQUEST_AVIARY_FEATURE = 4;
	/**
	 * Request codes 2, 3, 4, 6 and 7 are distinct here and also differ from the request codes in
	 * UserConst (10 to 12) and TouchImageConst (16).
	 */
	public static final int  REQUEST_PIC_VIEW =6;
	public static final int  REQUEST_PIC_OVERLOAD =7;
	
	public static final String LOAD_DATA_ACTION = "com.ctblasts.controllers.LoadDataReceiver"; 
	public static final String LOAD_DATA_ING = "LoadDataReceiver.Loading"; 
	public static final String LOAD_DATA_END = "LoadDataReceiver.End"; 
	/**
	 * Nests the extra keys for bundles, image positions and image lists under one holder.
	 */
	public static class MainExtra {
		public static final String BUNDLE = "BUNDLE";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";

		/** 二级图片列表 */
		public static final String INFOS_LIST = "PAINTPANEL.INFOS_LIST";
		/** 选中的图片信息 */
		public static final String INFO_LIST = "PAINTPANEL.INFO_LIST";
	}
}
