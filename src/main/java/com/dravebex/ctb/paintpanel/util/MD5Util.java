/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 hex characters.
 */
package com.dravebex.ctb.paintpanel.util;

import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字符串（UTF-8）的 MD5，32 位大写十六进制。
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift undoes sign extension: byte 0xA5 is -91, -91 >> 4 is -6,
				// and -6 & 0x0f is 10, giving 'A'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
