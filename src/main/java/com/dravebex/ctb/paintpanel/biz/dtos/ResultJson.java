/*
 * Plain holder for an index and a size, with no logic.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

public class ResultJson {

	public Integer index;

	public Integer size;

}
