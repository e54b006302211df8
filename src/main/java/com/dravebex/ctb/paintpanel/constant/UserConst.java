/*
 * Defines membership, sex and request codes. Membership and sex both reuse 0 and 1, so a value
 * only has meaning alongside its field. The request codes 10 to 12 stay apart from both.
 */
package com.dravebex.ctb.paintpanel.constant;

public class UserConst {
	
	/** 会员类型 **/
	public static final int MEMBER_TYPE = 1;
	
	/** 非会员类型 **/
	public static final int UN_MEMBER_TYPE = 0;
	
	/** 性别：男 **/
	public static final int SEX_MAN = 0;
	
	/** 性别：女 **/
	public static final int SEX_WOMAN = 1;
	
	/** 性别：不显示 **/
	public static final int SEX_NOTHING = 2;
	
	/** 剪切图片 **/
	public static final int REQUEST_CROP = 10;
	
	/** 请求 **/
	public static final int REQUEST_USER = 11;
	
	/** 当前用户 **/
	public static final int CURRENT_USER = 12;

}
