/*
 * Wraps three paged list calls: blasts.getOrderList, blasts.getVoiceDiscuzBankList and
 * blasts.getNewsBlastsList. Each method builds a page and count map and calls ApiSDK. After
 * logging, an unsuccessful response returns null. Otherwise the data is parsed with Gson into a
 * CtblastsInfoDto wrapper and its list is returned. Any exception is logged and rethrown as a
 * CtException carrying BIZ_SERVER_ERROR.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：吐槽作品列表
 */
public class BlastsService {
    private final static String TAG = "BlastsService:";

    /**
     * 描述：拷贝作品
     * 
     * @param page
     * @param count
     * @return
     */
    public static List<CtblastsInfoDto> getOrderList(int page, int count) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("count", count);
            CtblastsInfoDto resp = ApiSDK.callCtServerMethod("blasts.getOrderList", params, CtblastsInfoDto.class);
            List<CtblastsInfoDto> list  = null;
            // An unsuccessful response yields null, not an exception, so callers must handle a
            // null list.
            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取吐槽作品列表信息失败！请检查日志。");
            }else{
                JsonElement json = resp.data;
                Gson gson = new Gson();
                // Only the wrapper's list field is returned.
                list = gson.fromJson(json, CtblastsInfoDto.class).list;
            }  
            return list;
        } catch (Exception e) {
            // The catch also turns a null response or malformed data into a CtException. The
            // original exception is kept only in this log entry.
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取吐槽作品列表信息失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取吐槽作品列表信息失败！请检查日志。");
        }
    }

    
    /**
     * 描述：拷贝作品（音评榜）
     * 
     * @param page
     * @param count
     * @return
     */
    public static List<CtblastsInfoDto> getVoiceDiscuzBankList(int page, int count) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("count", count);
            // Same flow as getOrderList; only the server method name and the log messages differ.
            CtblastsInfoDto resp = ApiSDK.callCtServerMethod("blasts.getVoiceDiscuzBankList", params, CtblastsInfoDto.class);
            List<CtblastsInfoDto> list  = null;
            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取音评榜作品列表信息失败！请检查日志。");
            }else{
                JsonElement json = resp.data;
                Gson gson = new Gson();
                // The parsed list may itself be null if data has no list field.
                list = gson.fromJson(json, CtblastsInfoDto.class).list;
            }  
            return list;
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取音评榜作品列表信息失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取音评榜作品列表信息失败！请检查日志。");
        }
    }


    /**
     * 描述：拷贝作品（最新）
     * 
     * @param page
     * @param count
     * @return
     */
    public static List<CtblastsInfoDto> getNewsBlastsList(int page, int count) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("count", count);
            // Same flow again, for the blasts.getNewsBlastsList method.
            CtblastsInfoDto resp = ApiSDK.callCtServerMethod("blasts.getNewsBlastsList", params, CtblastsInfoDto.class);
            List<CtblastsInfoDto> list  = null;
            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取最新吐槽作品列表信息失败！请检查日志。");
            }else{
                JsonElement json = resp.data;
                Gson gson = new Gson();
                list = gson.fromJson(json, CtblastsInfoDto.class).list;
            }  
            return list;
        } catch (Exception e) {
            // As above, any failure reaches the caller only as a CtException with
            // BIZ_SERVER_ERROR.
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取最新吐槽作品列表信息失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取最新吐槽作品列表信息失败！请检查日志。");
        }
    }

 

}
