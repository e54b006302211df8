// Stand-in for ShareSDK's WechatMoments platform (a service not rebuilt here), in stubs/.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 微信朋友圈：shares through the WeChat app, so share() reports WechatClientNotExistException
 * unless com.tencent.mm is installed.
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    protected Throwable clientError() {
        return isInstalled("com.tencent.mm") ? null : new WechatClientNotExistException();
    }
}
