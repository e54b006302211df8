/*
 * Base type for backend responses: the JSON state block and a success flag, plus the session
 * cookie, which is set separately through setCookies rather than mapped from the body.
 */
package com.dravebex.ctb.paintpanel.common;

/**
 * 后台接口应答的公共部分：{"state":{"code":200,"msg":"..."}, ...}，业务数据由子类映射。
 */
public class CommonResponse {

    /**
     * 应答状态。
     */
    public static class State {

        public Integer code;  // 状态码，200 开头为成功

        public String msg;  // 状态说明

    }

    public State state;

    /**
     * 由 ApiSDK 根据状态码设置。
     */
    public boolean isSuccess;

    /**
     * 应答带回的会话 cookie 值。
     */
    private String cookies;

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
