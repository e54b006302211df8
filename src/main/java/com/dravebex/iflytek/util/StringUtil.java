/*
 * Strips punctuation, separators and whitespace, so "你好, 世界!" becomes "你好世界".
 */
package com.dravebex.iflytek.util;

/**
 * 听写句子处理。
 */
public class StringUtil {

	/**
	 * 去掉句中的标点（中英文）和空白
	 */
	public static String format(String s) {
		return s.replaceAll("[\\p{P}\\p{Z}\\s]", "");
	}
}
