/*
 * Numbers the four bottom toolbar modes from zero to three, one value per mode.
 */
package com.dravebex.ctb.paintpanel.constant;

public class ToolBarConst {

	/** 初期工具栏 **/
	public static final int BOTTOM_TOOL_MAIN = 0;

	/** 图片修改工具栏 **/
	public static final int BOTTOM_TOOL_EDITIMAGE = 1;

	/** 特效工具栏 **/
	public static final int BOTTOM_TOOL_EFFECT = 2;

	/** 文字修改工具栏 **/
	public static final int BOTTOM_TOOL_EDITTEXT = 3;

}
