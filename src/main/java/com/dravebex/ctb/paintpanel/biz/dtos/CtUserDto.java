/*
 * Holds login data for one account. The password is passed through MD5Util as soon as it is built.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import com.dravebex.ctb.paintpanel.util.MD5Util;

public class CtUserDto {
	
	public String accountId;
	public String account;
	public String pwd;
	//是不是团员 0 不是 1是
	public Integer isMember;
	
	
	public CtUserDto(String accountId, String account, String pwd) {
		super();
		this.accountId = accountId;
		this.account = account;
		// The pwd field holds the MD5Util.MD5 result of the argument, not the raw argument.
		this.pwd = MD5Util.MD5(pwd);
	}
}
