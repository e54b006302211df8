/*
 * Sends a signed JSON POST for a named server method and parses the reply with Gson into the
 * caller's response type, using an optional in-memory cache. The parameters are formatted into a
 * string map and turned into sortContent. sortContent is signed with MD5 together with the caller
 * and the secret, and it also forms the cache keys. A cached body is reused while its stored
 * timestamp is fresh; otherwise the request goes to the server, and a 200 reply is cached along
 * with its cookie value. Every failure becomes a CtException, and isSuccess is set from the
 * response state code.
 */
package com.dravebex.ctb.paintpanel.util;

import android.util.Log;

import com.google.gson.Gson;
import com.dravebex.ctb.paintpanel.MainApplication;
import com.dravebex.ctb.paintpanel.R;
import com.dravebex.ctb.paintpanel.common.BizExcepCode;
import com.dravebex.ctb.paintpanel.common.CommonRequest;
import com.dravebex.ctb.paintpanel.common.CommonResponse;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 作用相当于remote request， 建议在此基础上写一个针对业务的类，不要在页面中直接引用该类。
 */
public class ApiSDK {

    private static final String TAG = "ApiSDK:";

    /**
     * The ctblasts.server system property overrides this base URL; methodName is appended to it
     * directly to form the request URL.
     */
    private static String ctblastsUrl = System.getProperty("ctblasts.server", "http://api.example/");

    /**
     * 20 seconds in milliseconds, used as both the connect timeout and the socket read timeout.
     */
    private static int ctblastsTimeout = 20 * 1000;

    private static String ctblastsCaller = "YOUR_CALLER_ID";

    private static String ctblastsSecret = "YOUR_API_SECRET";

    public static Gson gsonUtil = new Gson();

    /**
     * 调用后台臭拍云API设置的默认caller和secret
     */
    public static <T extends CommonResponse> T callCtServerMethod(String methodName, Map<String, Object> params, Class<T> t) {
        // Passes a null isCache, which callMethod treats as true.
        return callMethod(methodName, params, t, ctblastsTimeout, ctblastsCaller, ctblastsSecret, ctblastsUrl, null);
    }

    /**
     * 调用后台API，可指定是否使用缓存
     *
     * @param isCache    是否使用缓存，为null时默认使用
     */
    public static <T extends CommonResponse> T callCtServerMethod(String methodName, Map<String, Object> params, Class<T> t, Boolean isCache) {
        return callMethod(methodName, params, t, ctblastsTimeout, ctblastsCaller, ctblastsSecret, ctblastsUrl, isCache);
    }

    private static <T extends CommonResponse> T callMethod(String methodName, Map<String, Object> params, Class<T> t, int timeout, String caller, String secret, String accessUrl, Boolean isCache) {
        if (isCache == null) {
            // Null means caching is on; only an explicit false skips the cache for both reading
            // and writing.
            isCache = true;
        }
        MainApplication globalContext = MainApplication.getInstance();
        // Loaded up front because every failure is rethrown with this localized message.
        String errorStr = globalContext.getString(R.string.timeout);
        // Null or empty params are rejected before any signing or network work.
        if (null == params || params.size() == 0) {
            throw new CtException(BizExcepCode.BIZ_PARAM_ERROR, "参数不能为空。");
        }

        Map<String, String> formatParam = new HashMap<String, String>();
        if (params != null) {
            formatParam = ParamUtil.formatParamMap(params);
        }
        String sortContent = ParamUtil.getSortStrFromMap(formatParam, null, false);
        // The signature is the lowercase MD5 hex of caller, sortContent and secret joined with no
        // separator; for example, caller c1, content a=1 and secret s sign the string c1a=1s.
        String sign = MD5Util.MD5(caller + sortContent + secret).toLowerCase();
        CommonRequest request = new CommonRequest();
        request.client.caller = caller;
        request.client.ex = null;
        // The request id is the send time in milliseconds.
        request.id = System.currentTimeMillis();
        request.encrypt = "md5";
        request.sign = sign;
        request.data = formatParam;
        CommonResponse response;
        String retSrc;
        String requestBody = gsonUtil.toJson(request);

        try {

            String requestUrl = accessUrl + methodName;

            // The cache key is the MD5 of API_, the URL, sortContent and
            // MemCacheManage.UPDATE_CACHE_FLAG, so a different flag value gives different keys and
            // earlier entries are no longer found.
            StringBuffer cacheKeySrc = new StringBuffer("API_");
            cacheKeySrc.append(requestUrl).append("_");
            cacheKeySrc.append(sortContent).append("_" + MemCacheManage.UPDATE_CACHE_FLAG);

            // A second key, built from the same parts with another prefix, stores the time the
            // body was cached, as a millisecond string.
            StringBuffer cacheKeyTime = new StringBuffer("IMAGE_PROCESS_");
            cacheKeyTime.append(requestUrl).append("_");
            cacheKeyTime.append(sortContent).append("_" + MemCacheManage.UPDATE_CACHE_FLAG);

            String keyTime = com.aliyun.android.util.MD5Util.getMD5String(cacheKeyTime.toString().getBytes());
            String beforeTime = (String) MemCacheManage.getObjectLruCache().get(keyTime);
            if (beforeTime == null) {
                // With no stored time, the computed age equals the whole current epoch seconds,
                // which fails the freshness check unless CACHE_TIME_OUT is larger.
                beforeTime = "0";
            }
            String cacheKey = com.aliyun.android.util.MD5Util.getMD5String(cacheKeySrc.toString().getBytes());

            Object obj = MemCacheManage.getObjectLruCache().get(cacheKey);

            // The cached body is used only if it is present, caching is on, and its age in seconds
            // is within CACHE_TIME_OUT; for example, a stored 5,000,000 ms and a current 5,120 s
            // give an age of 120.
            if (obj != null && isCache
                    && ((DateUtilExt.getCurrentInt() - (Long.valueOf(beforeTime) / 1000)) <= MemCacheManage.CACHE_TIME_OUT)) {
                retSrc = String.valueOf(obj);
                Log.d(TAG, "请求缓存获取到的 retSrc：" + retSrc);
                response =  gsonUtil.fromJson(retSrc, t);
                // cookie part
                String value = (String) MemCacheManage.getObjectLruCache().get(cacheKey + "_cookies");
                response.setCookies(value);

            } else {
                HttpPost httpPost = new HttpPost(requestUrl);
                StringEntity se = new StringEntity(requestBody, "UTF-8");
                httpPost.setEntity(se);
                HttpClient client = new DefaultHttpClient();

                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);

                HttpResponse httpResponse = client.execute(httpPost);
                retSrc = EntityUtils.toString(httpResponse.getEntity());
                // The body is read in full before the connection manager is shut down, so each
                // call creates and discards its own client.
                client.getConnectionManager().shutdown();

                // Only HTTP 200 bodies are cached, and only when caching is on; the body is parsed
                // whatever the status.
                if (httpResponse.getStatusLine().getStatusCode() == 200 && isCache) {
                    MemCacheManage.getObjectLruCache().put(cacheKey, retSrc);
                    MemCacheManage.getObjectLruCache().put(keyTime, String.valueOf(System.currentTimeMillis()));
                }

                Log.d(TAG, "请求服务器获取到的 retSrc：" + retSrc);
                response = gsonUtil.fromJson(retSrc, t);
            // cookie part
                Header head = httpResponse.getFirstHeader("Set-Cookie");
                if (head != null && !head.equals("")) {
                    String cookies = head.getValue();
                    if (cookies != null && !cookies.equals("")) {
                        String sidcookie = cookies.split(";")[0];
                        String[] keyPair = sidcookie.split("=");
                        String key = keyPair[0].trim();
                        String value = "";
                        if (keyPair.length > 1) {
                            value = keyPair[1].trim();
                        }
                        if (httpResponse.getStatusLine().getStatusCode() == 200 && isCache) {
                            MemCacheManage.getObjectLruCache().put(cacheKey + "_" + "cookies", value);
                        }
                        response.setCookies(value);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG + BizExcepCode.BIZ_SERVER_ERROR, "调服务器后台失败！", e);
            throw new CtException(BizExcepCode.BIZ_SERVER_ERROR, errorStr);
        }
        // isSuccess is set when the state code's text begins with 200; Gson yields null for an
        // empty body, and that null is returned as it is.
        if(response!=null && response.state!=null && response.state.code.toString().startsWith("200"))
        {
            response.isSuccess=true;
        }

        return (T) response;
    }
}
