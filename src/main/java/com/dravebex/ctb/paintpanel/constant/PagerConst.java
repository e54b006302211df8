package com.dravebex.ctb.paintpanel.constant;

/**
 * 
 * description:定义翻页相关常数
 * 
 */
public class PagerConst {

	/** 翻页 : 每页的数量 **/
	public static final int PAGE_SIZE = 5;

}
