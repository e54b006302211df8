/*
 * Client for follow relations and for user work lists on the remote server. follow, cancelFollow
 * and isFollow share one shape: null or empty ids return false with no call, and a failed response
 * throws a BIZ_SERVER_ERROR CtException. Otherwise those three return the boolean "result" member
 * of the data object. followgetList and workgetList differ only in method name and log text: they
 * throw on a null userid, return null when the server reports failure, and wrap any exception from
 * the call or the parsing in a CtException.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyService {

	private static final String TAG = "MyService:";

	/**
	 * 关注别人
	 * @param srcid
	 * @param destid
	 * @return
	 * @throws CtException
	 */
	public static boolean follow(String srcid,String destid) throws CtException {
		// Bad ids give a quiet false rather than an error, so callers see the same false here as
		// when the server answers false.
		if (srcid == null || "".equals(srcid) || destid==null || "".equals(destid)) {
			Log.d(TAG, "关注人ID、被关注人ID不能为空。");
			return false;
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("srcid", srcid);
			request.put("destid", destid);
			SignedResponse resp = ApiSDK.callCtServerMethod("my.follow", request, SignedResponse.class);
			if (!resp.isSuccess) {
				Log.i(TAG+BizExcepCode.BIZ_SERVER_ERROR, "用户关注别人失败！请检查日志。");
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户关注别人失败！请检查日志。");
			}
			JsonElement json=resp.data;
			return json.getAsJsonObject().get("result").getAsBoolean();
		}
		
	}
	
	/**
	 * 取消关注别人
	 * @param srcid
	 * @param destids
	 * @return
	 * @throws CtException
	 */
	public static boolean cancelFollow(String srcid,String destids) throws CtException {
		if (srcid == null || "".equals(srcid) || destids==null || "".equals(destids)) {
			Log.d(TAG, "关注人ID、被关注人ID不能为空。");
			return false;
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("srcid", srcid);
			// The value is sent under "destids" unchanged; this method neither splits nor checks
			// it.
			request.put("destids", destids);
			SignedResponse resp = ApiSDK.callCtServerMethod("my.cancelFollow", request, SignedResponse.class);
			if (!resp.isSuccess) {
				Log.i(TAG+BizExcepCode.BIZ_SERVER_ERROR, "取消某人的关注失败！请检查日志。");
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "取消某人的关注失败！请检查日志。");
			}
			JsonElement json=resp.data;
			return json.getAsJsonObject().get("result").getAsBoolean();
		}
		
	}
	
	/**
	 * 获取我的关注列表（作品列表）
	 * @param page
	 * @param count
	 * @param userid
	 * @return List<CtblastsInfoDto>
	 */
	public static List<CtblastsInfoDto> followgetList(int page,int count,String userid) {
		// Only null is rejected; an empty userid still reaches the server. This check sits outside
		// the try, so its CtException keeps the BIZ_PARAM_ERROR code instead of being rewrapped.
		if (userid==null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "用户ID号不能为空。");
		}else{
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("userid", userid);
				request.put("page", page);
				request.put("count", count);
				// The current time in milliseconds is added to each request, so repeated calls
				// with the same arguments send differing maps whenever they fall in different
				// milliseconds.
				request.put("reqTime", System.currentTimeMillis());
				CtblastsInfoDto resp= ApiSDK.callCtServerMethod("my.follow.getList", request, CtblastsInfoDto.class);
				List<CtblastsInfoDto> ctblastsList=null;
				// A server failure is logged and null is returned; no exception is thrown.
				if(!resp.isSuccess){
					Log.i(TAG+BizExcepCode.BIZ_SERVER_ERROR, "获取我的关注人作品列表失败！请检查日志。");
				}else{
					JsonElement json=resp.data;
	                Gson gson=new Gson();
	                // The data element is read as a CtblastsInfoDto wrapper, and only its list
	                // field is kept.
	                ctblastsList=gson.fromJson(json, CtblastsInfoDto.class).list;  
				}
				return ctblastsList;
			} catch (Exception e) {
				Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取我的关注人作品列表信息失败！", e);// 异常堆栈信息
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取我的关注人作品列表失败！请检查日志。");
			}
		}
	}
	
	/**
	 * 查询是否关注指定的人
	 * @param srcid
	 * @param destid
	 * @return
	 * @throws CtException
	 */
	public static boolean isFollow(String srcid,String destid) throws CtException {
		// Same guard as follow: a false result here does not tell bad input apart from "not
		// following".
		if (srcid == null || "".equals(srcid) || destid==null || "".equals(destid)) {
			Log.d(TAG, "关注人ID、被关注人ID不能为空。");
			return false;
		}else{
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("srcid", srcid);
			request.put("destid", destid);
			SignedResponse resp = ApiSDK.callCtServerMethod("my.isFollow", request, SignedResponse.class);
			if (!resp.isSuccess) {
				Log.i(TAG+BizExcepCode.BIZ_SERVER_ERROR, "获取某人的是否被关注失败！请检查日志。");
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取某人的是否被关注失败！请检查日志。");
			}
			JsonElement json=resp.data;
			return json.getAsJsonObject().get("result").getAsBoolean();
		}
		
	}
	
	/**
	 * 获取某人的作品集（作品列表）
	 * @param page
	 * @param count
	 * @param userid
	 * @return List<CtblastsInfoDto>
	 */
	public static List<CtblastsInfoDto> workgetList(int page,int count,String userid) {
		if (userid==null) {
			throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "用户ID号不能为空。");
		}else{
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("userid", userid);
				request.put("page", page);
				request.put("count", count);
				request.put("reqTime", System.currentTimeMillis());
				// Same flow as followgetList; only the remote method name and the log texts
				// differ.
				CtblastsInfoDto resp= ApiSDK.callCtServerMethod("my.work.getList", request, CtblastsInfoDto.class);
				List<CtblastsInfoDto> ctblastsList=null;
				if(!resp.isSuccess){
					Log.i(TAG+BizExcepCode.BIZ_SERVER_ERROR, "获取某人的作品集失败！请检查日志。");
				}else{
					JsonElement json=resp.data;
	                Gson gson=new Gson();
	                ctblastsList=gson.fromJson(json, CtblastsInfoDto.class).list;  
				}
				return ctblastsList;
			} catch (Exception e) {
				Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取某人的作品集信息失败！", e);// 异常堆栈信息
				throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取某人的作品集失败！请检查日志。");
			}
		}
	}
	
}
