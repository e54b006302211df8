/*
 * Groups distinct integer request codes as constants, with no behavior.
 */
package com.dravebex.iflytek.constant;

public class FcConst {
	/**
	 * 语音文本发布
	 */
	public static final int REQUEST_PULISH_TXT = 17;
	public static final int REQUEST_TEXT = 16;
	/**
	 * 知能练习
	 */
	public static final int REQUEST_ZNNX = 18;
	
	public static final int REQUEST_FC = 9;
	public static final int REQUEST_IAT = 8;
}
