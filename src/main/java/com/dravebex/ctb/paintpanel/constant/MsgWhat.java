/*
 * Defines integer message codes that sender and receiver must share. Every value here is distinct.
 * Related codes are grouped by hundreds, and each append variant sits one above its load variant,
 * as with 801 and 802, or 803 and 804.
 */
package com.dravebex.ctb.paintpanel.constant;

public class MsgWhat {
	
	/** 通知读取图片完成**/
	public static final int LOAD_IMG_FINISH = 501;
	/** 主视图数据同步 **/
	public static final int PIC_VIEW_SYNLOAD = 601;
	/** 图片查看同步 **/
	public static final int PIC_DISC_SYNLOAD = 701;
	/** 发布**/
	public static final int PUBLISH_IMG_TO_SERVER=903;
	/**通知登录完成**/
	public static final int USER_LOGIN_STAUTS=1003;
	/**photowall 地址摘要 **/
	public static final int LOAD_WALL_IMG_URL = 801;
	/** photowall 地址摘要#追加 **/
	public static final int APPEND_WALL_IMG_URL=802;
	/** photogallery 地址摘要 **/
	public static final int LOAD_GALLERY_IMG_URL = 803;
	/** photowgallery 地址摘要#追加 **/
	public static final int APPEND_GALLERY_IMG_URL=804;
	/**
	 * Continues the 800 range after the gallery codes; no other constant here uses 805.
	 */
	public static final int LOAD_EFFECT_WORD = 805;
	
	/** 注册**/
	public static final int USER_REG_STAUTS=1106;
	/**登入角窗**/
	public static final int USER_LOGIN_DIALOG_STAUTS=1107;
	/**专辑关注**/
	public static final int ZP_STAUTS=1408;
	/**同城关注**/
	public static final int FLLOW_FLAG_STAUTS=1308;
	/**关注**/
	public static final int FLLOW_STAUTS=1108;
	/**点赞通知**/
	public static final int DZPL_STAUTS=1508;
	/**赞**/
	public static final int PRAISE_STAUTS=1105;
	/**点评**/
	public static final int COMMENT_STAUTS=1104;
	
	
	/**取消关注**/
	public static final int UN_FLLOW_STAUTS=1208;
	/**个人信息修改回调**/
	public static final int USERINFO_FLAG_STAUTS=1608;
	/**密码修改回调**/
	public static final int PWD_MOD_STAUTS=1706;
	/**查询是否已赞回调**/
	public static final int ISPRAISE_FLAG_STAUTS=1808;
}
