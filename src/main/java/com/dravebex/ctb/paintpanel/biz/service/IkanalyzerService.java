/*
 * Sends a keyword to the remote "ikanalyzer.participle" method and returns the word-split results
 * as a new CtFcSearchDto built from the doResult list. A null keyword is rejected before any call
 * is made. Any exception raised during the call or the parsing is logged and rethrown as a
 * BIZ_SERVER_ERROR CtException.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtFcSearchDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IkanalyzerService {

	private static final String TAG = "IkanalyzerService:";

	/**
	 * 关键字切词
	 */
	public static CtFcSearchDto participle(String keyword) {
		if (keyword == null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "关键字不能为空。");
		}else {
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("keyword", keyword);
				CtFcSearchDto resp = ApiSDK.callCtServerMethod("ikanalyzer.participle", request, CtFcSearchDto.class);
				
				// This throw sits inside the try, so the catch below logs it and replaces it with
				// the generic backend-error CtException.
				if(!resp.isSuccess){
					Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "关键字:" + keyword+ "对应切词失败！请检查日志。");
					throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "关键字:" + keyword+ "对应切词失败！");
				}else{
					JsonElement json=resp.data;
	                Gson gson=new Gson();
	                // Only doResult is kept; the other fields of the response data are dropped
	                // because a fresh dto is built from the list alone.
	                List<CtFcSearchDto.DoResult> doResult=gson.fromJson(json, CtFcSearchDto.class).doResult;  
	                return new CtFcSearchDto(doResult);
				}
			} catch (Exception e) {
				Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "切词失败！", e);// 异常堆栈信息
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "后台异常,切词失败！");
			}
		}
	}
}
