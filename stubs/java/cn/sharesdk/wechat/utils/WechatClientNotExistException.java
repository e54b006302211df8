// Stand-in for ShareSDK's WechatClientNotExistException (a service not rebuilt here), in stubs/.
package cn.sharesdk.wechat.utils;

/**
 * Reported by the WeChat platforms when the WeChat app is not installed.
 */
public class WechatClientNotExistException extends Exception {
}
