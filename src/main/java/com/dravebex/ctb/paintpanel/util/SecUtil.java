/*
 * Single hook that key strings are passed through; the result is the argument itself, null
 * included.
 */
package com.dravebex.ctb.paintpanel.util;

/**
 * 密钥解密入口。这里不带任何解密：原样返回传入的值。
 */
public class SecUtil {

	public static String des(String value) {
		return value;
	}
}
