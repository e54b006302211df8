// Stand-in for ShareSDK's PlatformActionListener (a service not rebuilt here), in stubs/.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * How a platform reports the end of an action.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
