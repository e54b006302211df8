/*
 * Holds one request code, 16, distinct from the other request codes.
 */
package com.dravebex.ctb.paintpanel.constant;

public class TouchImageConst {
	public static final int REQUEST_IMAGEFY = 16;
}
