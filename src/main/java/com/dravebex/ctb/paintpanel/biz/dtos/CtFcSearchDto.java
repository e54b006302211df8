/*
 * Wraps search results as a list of DoResult entries, each holding one fc string, inside a
 * SignedResponse.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CtFcSearchDto extends SignedResponse {

	public List<DoResult> doResult = new ArrayList<DoResult>();
	
	/**
	 * This DoResult is an inner non-static class, distinct from the top-level DoResult in this
	 * package, so each instance needs an enclosing CtFcSearchDto, as in dto.new DoResult(fc).
	 */
	public class DoResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String fc;
		public DoResult(String fc) {
			this.fc = fc;
		}
	}
	
	public CtFcSearchDto (List<DoResult> doResult) {
		this.doResult = doResult;
	}
}
