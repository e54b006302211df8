// Stand-in for ShareSDK's SinaWeibo platform (a service not rebuilt here), in stubs/.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * 新浪微博：shares through the web, so share() completes.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";
}
