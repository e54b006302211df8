// Stand-in for ShareSDK's QZone platform (a service not rebuilt here), in stubs/.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * QQ空间：shares through the web, so share() completes.
 */
public class QZone extends Platform {
    public static final String NAME = "QZone";
}
