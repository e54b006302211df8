/*
 * Plain result codes grouped by operation: common outcomes, follow, unfollow, praise and user
 * status changes.
 */
package com.dravebex.ctb.paintpanel.util;

public enum EnumUtil {
	/**
	 * 公共状态
	 */
	Success, Failure, Isepeat, ServerError,
	/**
	 * 关注状态
	 */
	followSuccess, followFailure, followrIsepeat,
	/**
	 * 取消关注
	 */
	un_followSuccess, un_followFailure, un_followIscancel,
	/**
	 * 点赞状态
	 * */
	praiseSuccess, praiseisepeat, serverError,
	/**
	 * 修改用户状态
	 */
	stautsSuccess, stautsFailure
}
