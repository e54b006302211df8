/*
 * Records a scaled width and height, a scale ratio and a type string.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

/**
 * 缩放相关属性记录
 */
public class ZipHold {
	public int sizeW;
	public int sizeH;
	public Float scale; // 缩小的比例
	public String type;
}
