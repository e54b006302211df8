/*
 * Client calls for a posted work: publishing, deleting, commenting, liking, checking a like,
 * listing likes and comments, and fetching one work by ID. Each is sent to a ctblasts server
 * method through ApiSDK. Most methods first reject null arguments with a CtException carrying
 * BIZ_PARAM_ERROR, then build a parameter map and read the response's data element. On an
 * unsuccessful response, publish, the two list methods and get return null, delCtInfo returns
 * false, and discuss, praise and isPraise throw with BIZ_SERVER_ERROR. No method catches
 * exceptions, so errors from ApiSDK or JSON parsing reach the caller.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ctblasts : 拷贝作品相关
 * 
 */
public class CtblastsService {
    private final static String TAG = "CtblastsService:";

    /**
     * 
     * @param type
     *            类型: 0、拷贝作品
     * @param ctInfoName
     *            作品名称
     * @param userid
     *            用户名ID
     * @param url
     *            发布的文件地址
     * @param tburl
     *            缩略图地址
     */
    public static String publish(int type, String ctInfoName, String userid, String url, String tburl) {
        // Only type 0 is accepted. Any other type, or any null string, fails before the network
        // call; empty strings pass.
        if (type != 0 || ctInfoName == null || userid == null || url == null || tburl == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "吐槽作品类型、作品名称、发布的文件地址、用户名ID、发布的文件不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("ctInfoName", ctInfoName);
        params.put("userid", userid);
        params.put("url", url);
        params.put("tburl", tburl);
        SignedResponse resp = ApiSDK.callCtServerMethod("ctblasts.publish", params, SignedResponse.class);
        if (!resp.isSuccess) {
            return null;
        }
        // Expects data to be a JSON object with a ctInfoId field. Anything else throws from Gson,
        // and nothing here catches it.
        return resp.data.getAsJsonObject().get("ctInfoId").getAsString();
    }

    /**
     * 删除拷贝作品
     * 
     * @param userid
     * @param ctInfoId
     * @return
     */
    public static boolean delCtInfo(String userid, String ctInfoId) {
        if (ctInfoId == null || userid == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "删除作品ID、用户ID不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", userid);
        params.put("ctInfoId", ctInfoId);
        SignedResponse resp = ApiSDK.callCtServerMethod("ctblasts.delCtInfo", params, SignedResponse.class);

        // False covers both an unsuccessful response and a server result of false.
        if (!resp.isSuccess) {
            return false;
        }else{
            JsonElement json = resp.data;
            // Reads the boolean result field of the data object.
            return json.getAsJsonObject().get("result").getAsBoolean() ;
        }
    }

    /**
     * 评论拷贝作品
     * 
     * @param ctInfoId
     *            作品ID号
     * @param content
     *            评论内容
     * @param userid
     *            评论人
     * @return
     */
    public static boolean discuss(String ctInfoId, String content, String userid) {
        if (ctInfoId == null || content == null || userid == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID号、评论内容、用户名ID不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        params.put("content", content);
        params.put("userid", userid);
        SignedResponse resp = ApiSDK.callCtServerMethod("ctblasts.discuss", params, SignedResponse.class);
        boolean discuss = false;
        // Unlike delCtInfo, failure here is logged and thrown, so a false return comes only from
        // the server's result field.
        if (!resp.isSuccess) {
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "漫画吐槽墙评论失败！请检查日志。");
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "漫画吐槽墙评论失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            discuss = json.getAsJsonObject().get("result").getAsBoolean();
        }    
        return discuss;
    }

    /**
     * 点赞
     * 
     * @param ctInfoId
     * @param userid
     * @return
     */
    public static boolean praise(String ctInfoId, String userid) {
        if (ctInfoId == null || userid == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID号、点赞人ID不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        params.put("userid", userid);
        SignedResponse resp = ApiSDK.callCtServerMethod("ctblasts.praise", params, SignedResponse.class);
        boolean praise = false;
        // Same failure rule as discuss: an unsuccessful response throws, and the return value is
        // the server's result field.
        if (!resp.isSuccess) {
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "漫画点赞失败！请检查日志。");
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "漫画点赞失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            praise = json.getAsJsonObject().get("result").getAsBoolean();
        }     
        return praise;
    }

    /**
     * 是否点过赞
     * 
     * @param ctInfoId
     * @param userid
     * @return
     */
    public static boolean isPraise(String ctInfoId, String userid) {
        if (ctInfoId == null || userid == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID号、点赞人ID不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        params.put("userid", userid);
        SignedResponse resp = ApiSDK.callCtServerMethod("ctblasts.isPraise", params, SignedResponse.class);
        boolean isPraise = false;
        // The result field is returned as is, and failure throws as in praise.
        if (!resp.isSuccess) {
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "漫画是否点赞失败！请检查日志。");
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "漫画是否点赞失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            isPraise = json.getAsJsonObject().get("result").getAsBoolean();
        }    
        return isPraise;
    }

    /**
     * 获取作品点赞列表
     * 
     * @param ctInfoId
     * @return
     */
    public static List<CtblastsPraiseDto> getPraiseList(String ctInfoId, int page, int count) {
        if (ctInfoId == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID号不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        params.put("page", page);
        params.put("count", count);
        // reqTime carries the current epoch milliseconds, so two otherwise equal requests send
        // different parameters.
        params.put("reqTime", System.currentTimeMillis());
        CtblastsPraiseDto resp = ApiSDK.callCtServerMethod("ctblasts.getPraiseList", params, CtblastsPraiseDto.class);
        List<CtblastsPraiseDto> list  = null;
        // An unsuccessful response gives null rather than an empty list.
        if (!resp.isSuccess) {
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取作品点赞列表信息失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            Gson gson = new Gson();
            // Parses data as a CtblastsPraiseDto wrapper and returns its list field.
            list = gson.fromJson(json, CtblastsPraiseDto.class).list;
        }    
        return list;
    }

    /**
     * 获取作品评论列表
     * 
     * @param ctInfoId
     * @return
     */
    public static List<CtDiscussDto> getDiscList(String ctInfoId, int page, int count) {
        if (ctInfoId == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID号不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        params.put("page", page);
        params.put("count", count);
        // Same timestamp parameter as getPraiseList, added for each request.
        params.put("reqTime", System.currentTimeMillis());
        CtDiscussDto resp = ApiSDK.callCtServerMethod("ctblasts.getDiscList", params, CtDiscussDto.class);
        List<CtDiscussDto> list  = null;
        if (!resp.isSuccess) {
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取作品评论列表信息失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            Gson gson = new Gson();
            // Parses data as a CtDiscussDto wrapper and returns its list. As above, failure yields
            // null.
            list = gson.fromJson(json, CtDiscussDto.class).list;
        }    
        return list;
    }

    /**
     * 通过作品ID，获取作品信息
     * 
     * @param ctInfoId
     * @return
     */
    public static CtblastsInfoDto get(String ctInfoId) {
        if (ctInfoId == null) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "作品ID不能为空。");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ctInfoId", ctInfoId);
        CtblastsInfoDto resp = ApiSDK.callCtServerMethod("ctblasts.get", params, CtblastsInfoDto.class);
        CtblastsInfoDto dto = null;
        if (!resp.isSuccess) {
            // On failure the ID is written into the log message and null is returned.
            Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "通过作品ID:" + ctInfoId + "通过ID获取应爆料作品相关信息失败！请检查日志。");
        }else{
            JsonElement json = resp.data;
            Gson gson = new Gson();
            // Here the whole data element is parsed as the DTO itself, not as a wrapper holding a
            // list.
            dto = gson.fromJson(json, CtblastsInfoDto.class);
        }     
        return dto;
    }

    public static void share(String ctInfoId) {

    }
}
