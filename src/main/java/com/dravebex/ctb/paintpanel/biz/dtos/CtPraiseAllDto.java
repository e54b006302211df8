/*
 * Plain holder of a ct item id, its praise count and a boxed type that may be null.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

public class CtPraiseAllDto {
	public String ctInfoId;
	//点赞数目
	public long ctPraiseCnt;
	//点赞关注
	public Integer type;
}
