/*
 * Defines one shared string constant for other classes to reference by name.
 */
package com.dravebex.ctb.paintpanel.constant;

public class AccountConst {
	public static final String ACCOUNT_EXTRA="account_extra";
}
