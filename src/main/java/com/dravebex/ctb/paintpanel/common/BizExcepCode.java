package com.dravebex.ctb.paintpanel.common;

/**
 * 服务异常统一错误码定义。
 */
public class BizExcepCode {

    /**
     * 服务器端运行异常
     */
    public static final int BIZ_SERVER_ERROR = 5000000;



    /**
     * 客户端接口调用参数错误。
     */
    public static final int BIZ_PARAM_ERROR = 5000020;

}
