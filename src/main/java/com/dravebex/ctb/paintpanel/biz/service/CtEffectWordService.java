/*
 * Fetches effect-word items for a type from the server method effect.getWordByType. Each raw
 * response is cached in a static map keyed by the current hour and the type, so repeat calls
 * within the same clock hour skip the network. The cached or fresh response is then parsed with
 * Gson into a list. Failures of any kind are logged and yield null rather than an exception.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtEffectWordDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.util.ApiSDK;
import com.dravebex.ctb.paintpanel.util.DateUtilExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：特效文字服务层
 */
public class CtEffectWordService {
    private final static String TAG = "CtEffectWordService.class";
    // 按小时和类型缓存的服务端响应
    private final static Map<String, CtEffectWordDto> cacheMap = new HashMap<String, CtEffectWordDto>();  
    
    /**
     * 通过类型获取文字信息
     * 
     * @param type
     * @return
     */
    public static List<CtEffectWordDto> getWordByType(int type) {
        List<CtEffectWordDto> list  = null;
        try {
        	Map<String, Object> params = new HashMap<String, Object>();
        	params.put("type", type);
        	
        	// The key is the hour formatted as yyyyMMddHH, an underscore, then the type, so type 3
        	// ends in "_3". When the hour rolls over, the key changes and a fresh call is made.
        	String flg = DateUtilExt.parseCurrentToStr("yyyyMMddHH")+"_"+type;
        	CtEffectWordDto resp = cacheMap.get(flg);
        	if(resp != null){}else{
        		resp = ApiSDK.callCtServerMethod("effect.getWordByType", params, CtEffectWordDto.class);
        		// The response is stored whether or not it succeeded, so an unsuccessful one is
        		// reused for the rest of that hour.
        		cacheMap.put(flg, resp);
        	}
        	
            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取特效文字失败！请检查日志。");
            }else{
            	JsonElement json = resp.data;
            	Gson gson = new Gson();
            	list = gson.fromJson(json, CtEffectWordDto.class).list;
            }  
        } catch (Exception e) {
            // Exceptions stop here, and list is assigned only after parsing succeeds, so the
            // method returns null.
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取特效文字信息失败！", e);
        }
        return list;
    }

}
