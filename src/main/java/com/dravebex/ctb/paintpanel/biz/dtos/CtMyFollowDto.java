/*
 * Records one follow link between two user ids with a creation time. The list field lets a single
 * response carry several such links.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import com.dravebex.ctb.paintpanel.common.SignedResponse;

import java.util.List;

public class CtMyFollowDto extends SignedResponse {

	public String followId;//关注ID
	public String followSrcId;//关注发起者ID
	public String followDescId;//关注被关注人ID
	public long createTime;
	public List<CtMyFollowDto> list;
	public CtMyFollowDto() {}
	
	/**
	 * Built this way, createTime stays 0 and list stays null.
	 */
	public CtMyFollowDto(String followId, String followSrcId,
			String followDescId) {
		super();
		this.followId = followId;
		this.followSrcId = followSrcId;
		this.followDescId = followDescId;
	}
	
}
