/*
 * A static client for the user endpoints of the remote server. Each method rejects null arguments
 * with BIZ_PARAM_ERROR, packs its arguments into a string-keyed map, sends it through
 * ApiSDK.callCtServerMethod under a dotted method name, and reads the JSON in the reply's data.
 * Login and registration return a map holding userid and cookie, or null when the server reports
 * failure. The boolean methods wrap the call in try/catch, so every failure, including their own
 * not-success exception, reaches the caller as a CtException with BIZ_SERVER_ERROR. userinfoget
 * instead returns null on a not-success reply. No state is shared.
 */
package com.dravebex.ctb.paintpanel.biz.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dravebex.ctb.paintpanel.biz.dtos.CtUserInfoDto;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.SignedResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.util.ApiSDK;
import com.dravebex.ctb.paintpanel.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户服务类。具体业务接口方法包括：
 * <li>1. 用户登陆 {@link #userlogin(String, String)} </li>
 * <li>2. 用户注册 {@link #userreg(String, String, int)} </li>
 * <li>3. 用户密码修改 {@link #userpwdmod(String, String, String)} </li>
 * <li>4. 用户信息修改 {@link #userinfomod(String, String)} </li>
 * <li>5. 用户会员注册 {@link #usermemberreg(String)} </li>
 * <li>6. 用户信息获取 {@link #userinfoget(String)} </li>
 * <li>7. 是否会员判断 {@link #usermemberhas(String)} </li>
 * <li>8. 用户昵称修改 {@link #userinfoIntrstormod(String, String)} </li>
 */
public class UserService {
    /**
     * Prefix for log tags; the error code is appended to it, giving tags such as
     * "UserService:5000000".
     */
    private static final String TAG = "UserService:";

    /**
     * 用户登陆方法。
     */
    public static HashMap userlogin(String userName, String pwd) throws CtException {

    	if (userName==null || pwd==null){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名或者密码不能为空。");
		}
    	
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		params.put("pwd", MD5Util.MD5(pwd));
        SignedResponse resp = ApiSDK.callCtServerMethod("user.login", params,SignedResponse.class);

		
		// A not-success reply yields null rather than an exception, so callers must null-check the
		// returned map.
		if (!resp.isSuccess) {
			return null;
		} else {
			// Reads the "userid" key of the data object. For data {"userid":"42"} the map becomes
			// userid=42 plus the cookie string from resp.getCookies().
			String userid = resp.data.getAsJsonObject().get("userid").getAsString();
			String cookie = resp.getCookies();
			HashMap map = new HashMap();
			map.put("userid", userid);
			map.put("cookie", cookie);
			return map;
		}
    }


    /**
     * 用户注册方法
     */
    public static HashMap userreg(String userName, String pwd,int sex) throws CtException {

        if (userName==null || pwd==null){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名、密码不能为空。");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        params.put("pwd", pwd);
        params.put("sex", sex);


        SignedResponse resp = ApiSDK.callCtServerMethod("user.reg", params,SignedResponse.class);


        if (!resp.isSuccess) {
            return null;
        } else {
            // The reply key here is "userId", while the map key stays lower-case "userid", so
            // callers read both results the same way.
            String userid = resp.data.getAsJsonObject().get("userId").getAsString();
            String cookie = resp.getCookies();
            HashMap map = new HashMap();
            map.put("userid", userid);
            map.put("cookie", cookie);
            return map;
        }
    }

    /**
     * 用户密码修改方法。
     */
    public static boolean userpwdmod(String oldPwd,String newPwd,String userid) {

        if (oldPwd==null || newPwd==null || userid==null){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名、密码不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);
            params.put("oldPwd", oldPwd);
            params.put("newPwd", newPwd);


            SignedResponse resp = ApiSDK.callCtServerMethod("user.pwd.mod", params,SignedResponse.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户修改密码失败！请检查日志。");
                // The catch below catches this exception too and replaces it with one that has the
                // same code, so one failure logs both an info entry and an error entry.
                throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户修改密码失败！请检查日志。");
            }

            JsonElement json = resp.data;
            return json.getAsJsonObject().get("result").getAsBoolean();
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户修改密码失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户修改密码失败！请检查日志。");
        }

    }

    /**
     * 修改用户头像方法
     */
    public static boolean userinfomod(String userid,String img) {

        if (userid ==null || img==null){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名id、头像不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);
            params.put("img", img);


            SignedResponse resp = ApiSDK.callCtServerMethod("user.info.mod", params,SignedResponse.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！请检查日志。");
                throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！请检查日志。");
            }

            JsonElement json = resp.data;
            return json.getAsJsonObject().get("result").getAsBoolean();
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！请检查日志。");
        }

    }

    /**
     * 用户会员注册方法
     */
    public static boolean usermemberreg(String userid ) {

        if (userid ==null ){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名id不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);



            SignedResponse resp = ApiSDK.callCtServerMethod("user.member.reg", params,SignedResponse.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "会员申请失败！请检查日志。");
                throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "会员申请失败！请检查日志。");
            }

            JsonElement json = resp.data;
            return json.getAsJsonObject().get("result").getAsBoolean();
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户信息修改失败！请检查日志。");
        }

    }

    /**
     * 获取用户资料方法
     */
    public static CtUserInfoDto userinfoget(String userid ) {

        if (userid ==null ){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户ID不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);



            // The whole reply is deserialized as a CtUserInfoDto, which therefore carries
            // isSuccess and data alongside its other fields.
            CtUserInfoDto resp = ApiSDK.callCtServerMethod("user.info.get", params,CtUserInfoDto.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "通过ID:" +userid+"对应获取用户资料信息失败！请检查日志。");
                return null;
            }

            JsonElement json = resp.data;
            // The data element is parsed a second time into a fresh CtUserInfoDto, so the returned
            // object holds the fields from data, not those of the envelope.
            Gson gson = new Gson();
            return gson.fromJson(json, CtUserInfoDto.class);
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "通过ID获取用户资料信息失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "通过ID获取用户资料信息失败！请检查日志。");
        }

    }

    /**
     * 查找是否为会员方法
     */
    public static boolean usermemberhas(String userid) {

        if (userid ==null ){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名id不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);



            SignedResponse resp = ApiSDK.callCtServerMethod("user.member.has", params,SignedResponse.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "获取是否为会员失败！请检查日志。");
                throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "获取是否为会员失败！请检查日志。");
            }

            JsonElement json = resp.data;
            return json.getAsJsonObject().get("result").getAsBoolean();
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "查找是否为会员失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "查找是否为会员失败！请检查日志。");
        }

    }

    /**
     * 修改用户昵称方法
     */
    public static boolean userinfoIntrstormod(String userid,String intrstor) {

        if (userid ==null || intrstor==null){
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR,"用户名id、昵称不能为空。");
        }


        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userid);
            params.put("intrstor", intrstor);


            SignedResponse resp = ApiSDK.callCtServerMethod("user.info.mod", params,SignedResponse.class);

            if (!resp.isSuccess) {
                Log.i(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户昵称修改失败！请检查日志。");
                throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户昵称修改失败！请检查日志。");
            }

            JsonElement json = resp.data;
            return json.getAsJsonObject().get("result").getAsBoolean();
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "用户昵称修改失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, "用户昵称修改失败！请检查日志。");
        }

    }




}
