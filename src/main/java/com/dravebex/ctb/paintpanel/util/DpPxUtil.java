package com.dravebex.ctb.paintpanel.util;

/**
 *  对dp和px互转 
 *
 */
public class DpPxUtil {
	public static int dip2px(float density,float dipValue){
	    float scale = density;
	    return (int) (dipValue * scale + 0.5f);
	}
	
	public static int px2dip(float density,float pxValue){
	    float scale = density;
	    return (int) (pxValue / scale + 0.5f);
	}
}
