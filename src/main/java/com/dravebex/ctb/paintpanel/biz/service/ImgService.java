/*
 * Client for three remote "img" methods: keyword image search, keyword association search and
 * key-to-URL lookup. Each method rejects a null keyword or key with a BIZ_PARAM_ERROR CtException
 * before calling ApiSDK. It then unpacks the data element only when isSuccess is set and returns
 * null otherwise. The two search methods log any exception from the call or the parsing and wrap
 * it in a BIZ_SERVER_ERROR CtException; getUrlByKey lets such exceptions pass through unchanged.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dravebex.ctb.paintpanel.biz.dtos.CtKeywordRelevantDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsSearchDto;
import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgService {

	private static final String TAG = "ImgService:";

	/**
	 * 简单插图（关键字）搜索接口
	 * @param keyword
	 * @param page
	 * @param count
	 * @return
	 */
	public static CtblastsSearchDto imgsearch(String keyword,int page,int count,int width,int height){
		if (keyword == null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "关键字不能为空。");
		}else {
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				// All five values go into the request unchanged; no defaults or range checks are
				// applied here.
				request.put("keyword", keyword);
				request.put("page", page);
				request.put("count", count);
				request.put("width", width);
				request.put("height", height);
				CtblastsSearchDto resp = ApiSDK.callCtServerMethod("img.search", request, CtblastsSearchDto.class);
				CtblastsSearchDto ctblastsSearchDto=null;
				// A failed search is only logged, and the method then returns null instead of
				// throwing.
				if(!resp.isSuccess){
					Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "关键字:" + keyword+ "对应图片搜索失败！请检查日志。");
				}else{
					JsonElement json=resp.data;
	                Gson gson=new Gson();
	                // The same data element is parsed twice, once for the doResult list and once
	                // for the result field.
	                List<DoResult> doResult=gson.fromJson(json, CtblastsSearchDto.class).doResult;  
	                CtblastsSearchDto.Result result=gson.fromJson(json, CtblastsSearchDto.class).result;
	                JsonObject jObject=resp.data.getAsJsonObject();
	                // Both ids are read straight from the data object and passed, together with
	                // the two parsed parts, into a new dto.
	                String searchresultId=jObject.get("searchresultId").getAsString();
	                String searchId=jObject.get("searchId").getAsString();
	                ctblastsSearchDto=new CtblastsSearchDto(searchresultId, searchId, result, doResult);
				}
				return  ctblastsSearchDto;
			} catch (Exception e) {
				Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "图片搜索失败！", e);// 异常堆栈信息
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "图片搜索失败！请检查日志。");
			}
		}
	}
	
	/**
	 * 关键字智能联想搜索
	 */
	public static CtKeywordRelevantDto searchRelevant(String keyword,String creatorId) {
		if (keyword == null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "关键字不能为空。");
		}else {
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("keyword", keyword);
				// creatorId is optional and is left out of the request when it is null or empty.
				if(creatorId!=null && !"".equals(creatorId)){
					request.put("creatorId", creatorId);
				}
				CtKeywordRelevantDto resp = ApiSDK.callCtServerMethod("img.searchRelevant", request, CtKeywordRelevantDto.class);
				CtKeywordRelevantDto ctKeywordRelevantDto=null;
				if(!resp.isSuccess){
					Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "关键字:" + keyword+ "对应图片智能联想搜索失败！请检查日志。");
				}else{
					JsonElement json=resp.data;
					Gson gson=new Gson();
					// Unlike imgsearch, the whole data element becomes the returned dto.
					ctKeywordRelevantDto=gson.fromJson(json, CtKeywordRelevantDto.class);
				}
				return  ctKeywordRelevantDto;
			} catch (Exception e) {
				Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "图片智能联想搜索失败！", e);// 异常堆栈信息
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "图片智能联想搜索失败！请检查日志。");
			}
		}
	}
	
	/**
	 * 根据文件名获取图片路径
	 * @param key
	 * @return
	 * @throws CtException
	 */
	public static String getUrlByKey(String key) throws CtException {
		if (key == null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "文件名不能为空。");
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("key", key);
			SignedResponse resp = ApiSDK.callCtServerMethod("img.getUrlByKey", request, SignedResponse.class);
			String url=null;
			// A failed lookup gives null rather than an exception.
			if (!resp.isSuccess) {
				url=null;
			}else {
				JsonElement json=resp.data;
				JsonObject jObject=json.getAsJsonObject();
				// The URL comes from the "url" member of the data object.
				url=jObject.get("url").getAsString();
			}
			return url;
		}
	}
}
