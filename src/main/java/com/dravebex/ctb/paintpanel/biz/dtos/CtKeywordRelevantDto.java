/*
 * Records a keyword lookup with its id, creator, time and a list of related keys, and can be sent
 * through Java serialization.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.io.Serializable;
import java.util.List;

public class CtKeywordRelevantDto extends SignedResponse implements Serializable {
	
	private static final long serialVersionUID = -2388675928670359373L;
	
	public String keywordRelevantId;
	public String keyword;
	public String ctCreatorId;
	public long ctCreateTime;
	public String ctCreator;
	public String resultJson;
	public List<DoRelevantResult> doResult;
	
	/**
	 * As an inner non-static class, each DoRelevantResult holds its enclosing
	 * CtKeywordRelevantDto, and serialising one also writes that outer object.
	 */
	public class DoRelevantResult implements Serializable {
		public String key;
		public DoRelevantResult(String key) {
			this.key = key;
		}
	}
	
	/**
	 * ctCreator and resultJson are not parameters, so they stay null until assigned directly.
	 */
	public CtKeywordRelevantDto(String keywordRelevantId, String keyword,
			String ctCreatorId, long ctCreateTime, List<DoRelevantResult> doResult) {
		this.keywordRelevantId = keywordRelevantId;
		this.keyword = keyword;
		this.ctCreatorId = ctCreatorId;
		this.ctCreateTime = ctCreateTime;
		this.doResult = doResult;
	}

}
