/*
 * Fetches one page of items from the server method bid.getOrderList, passing page and count. It
 * parses the response data into CtblastsInfoDto items with Gson.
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
 * 描述：爆料墙列表
 */
public class BidService {
    private final static String TAG = "BidService:";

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
            CtblastsInfoDto resp = ApiSDK.callCtServerMethod("bid.getOrderList", params, CtblastsInfoDto.class);
            List<CtblastsInfoDto> list  = null;
            // An unsuccessful response is only logged, so the method returns null instead of
            // throwing.
            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取爆料墙列表信息失败！请检查日志。");
            }else{
                JsonElement json = resp.data;
                Gson gson = new Gson();
                // Reads data as a CtblastsInfoDto wrapper and keeps only its list field.
                list = gson.fromJson(json, CtblastsInfoDto.class).list;
            }
            return list;
        } catch (Exception e) {
            // Any exception from the call or the parsing is logged here. This includes one raised
            // by a null response. It is then rethrown as a CtException with the server error code.
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取爆料墙列表信息失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取爆料墙列表信息失败！请检查日志。");
        }
    }



}
