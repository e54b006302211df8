/*
 * Random UUID text with its four hyphens removed: 36 characters become 32 lowercase hex digits.
 */
package com.dravebex.ctb.paintpanel.util;

import java.util.UUID;

/**
 * 唯一ID。
 */
public class IdUtil {

	/**
	 * 32 位不带横线的 UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
