// Stand-in for ShareSDK's Wechat platform (a service not rebuilt here), in stubs/.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 微信好友：shares through the WeChat app, so share() reports WechatClientNotExistException
 * unless com.tencent.mm is installed.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    protected Throwable clientError() {
        return isInstalled("com.tencent.mm") ? null : new WechatClientNotExistException();
    }
}
