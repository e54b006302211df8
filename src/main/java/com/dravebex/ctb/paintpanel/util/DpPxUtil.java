/*
 * Converts between dp and px by multiplying or dividing by density; adding 0.5 rounds positive
 * results to the nearest integer.
 */
package com.dravebex.ctb.paintpanel.util;

/**
 *  对dp和px互转 
 *
 */
public class DpPxUtil {
	public static int dip2px(float density,float dipValue){
	    return (int) (dipValue * density + 0.5f);
	}
	
	public static int px2dip(float density,float pxValue){
	    return (int) (pxValue / density + 0.5f);
	}
}
