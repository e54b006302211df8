/*
 * Serialisable search response holding result ids, a paging Result with index and size, and a list
 * of the package's top-level DoResult image entries.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CtblastsSearchDto extends SignedResponse implements Serializable {
	private static final long serialVersionUID = -7022088823729210077L;
	
	public String searchresultId;
	public String searchId;
	public Result result;
	public List<DoResult> doResult = new ArrayList<DoResult>();
	
	/**
	 * Result is an inner non-static class, so it is created through an enclosing
	 * CtblastsSearchDto, and serialising it also writes that instance.
	 */
	public class Result implements Serializable {
		private static final long serialVersionUID = 659966091791241555L;
		public int index;
		public int size;
		public Result(int index, int size) {
			this.index = index;
			this.size = size;
		}
	}
	
	public CtblastsSearchDto(String searchresultId, String searchId, 
			Result result, List<DoResult> doResult) {
		this.searchresultId = searchresultId;
		this.searchId = searchId;
		this.result = result;
		this.doResult = doResult;
	}

	/**
	 * Keeps doResult as the empty ArrayList from its initializer and result as null. The
	 * four-argument constructor replaces doResult with whatever is passed, including null.
	 */
	public CtblastsSearchDto() {
	}
}
