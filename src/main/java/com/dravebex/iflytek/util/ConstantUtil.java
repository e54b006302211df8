/*
 * Shared string codes "1" to "4", held as interface constants.
 */
package com.dravebex.iflytek.util;

public interface ConstantUtil {
	public final static String FC="1";
	public final static String FC_ALL="2";
	public final static String CXSH="3";
	public final static String ZNLX="4";
}
