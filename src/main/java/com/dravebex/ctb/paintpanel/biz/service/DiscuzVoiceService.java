/*
 * Wraps two remote "discuzVoice" calls made through ApiSDK: one publishes a voice clip for a
 * ctInfoId, the other fetches that ctInfoId's paged voice history. Each static method checks its
 * required arguments and builds a String-keyed request map. It then calls the server and reads the
 * response's data element only when isSuccess is set, so a failed call returns null rather than
 * throwing.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscuzVoiceService {

	/**
	 * log tag
	 */
	private static final String TAG = "DiscuzVoiceService.class";
	
	/**
	 * 发布讨论组语音
	 * @param ctInfoId ctinfoId
	 * @param key voice key;
	 * @param fileSize voice size;
	 * @param ctCreator ct创建人
	 * @param creatorId 当前创建人
	 * @return voiceId
	 */
	public static String publishVoice(String ctInfoId,String key,String fileSize,String ctCreator,String creatorId){
		// Stays null unless the server reports success, so this is what callers get back on
		// failure.
		String voiceId=null;
		if(ctInfoId==null || key==null){
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "发布声音参数不全！");
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("ctInfoId", ctInfoId);
			request.put("key", key);
			request.put("fileSize", fileSize);
			// The optional identifiers are left out of the request when they are null or empty,
			// while fileSize is put in as given, even when it is null.
			if(ctCreator!=null && !"".equals(ctCreator)){
				request.put("ctCreator",ctCreator);
			}
			if(creatorId!=null && !"".equals(creatorId)){
				request.put("creatorId", creatorId);
			}
			SignedResponse resp = ApiSDK.callCtServerMethod("discuzVoice.publishVoice", request, SignedResponse.class);
			if(resp.isSuccess){
				JsonElement json=resp.data;
				JsonObject jObject=json.getAsJsonObject();
				// The id is read from the "voiceId" member of the data object.
				voiceId=jObject.get("voiceId").getAsString();
			}
		}
		return voiceId;
	}
	
	/**
	 * 获取语音历史
	 * @param ctInfoId ctInfoId
	 * @param page 获取的页
	 * @param count 每页数量
	 * @return List<CtDiscuzVoiceRecodDto>
	 */
	public static List<CtDiscuzVoiceRecodDto> getVoiceRecodList(String ctInfoId,Integer page,Integer count){
		List<CtDiscuzVoiceRecodDto> ctDiscuzVoiceRecodDtos=null;
		if(ctInfoId==null){
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "发布声音参数不全！");
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("ctInfoId", ctInfoId);
			// Missing paging arguments default to page 1 with 100 entries per page.
			request.put("page", page==null?1:page);
			request.put("count", count==null?100:count);
			//调用SDK
			SignedResponse resp = ApiSDK.callCtServerMethod("discuzVoice.getVoiceRecodList", request, SignedResponse.class,false);
			if(resp.isSuccess){
				JsonElement json=resp.data;
                Gson gson=new Gson();
                // The data element is mapped onto CtDiscuzVoiceRecodDto as a wrapper, and only its
                // list field is returned.
                ctDiscuzVoiceRecodDtos=gson.fromJson(json, CtDiscuzVoiceRecodDto.class).list;
			}
		}
		return ctDiscuzVoiceRecodDtos;
	}
}
