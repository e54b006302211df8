// Stand-in for ShareSDK's QZoneWebShareAdapter (a service not rebuilt here), in stubs/.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

/**
 * Customises the SDK's QZone web share page, which is shown in the activity the SDK hands in.
 * The stand-in never opens that page (QZone shares complete at once), so nothing creates one.
 */
public class QZoneWebShareAdapter {

    private Activity activity;
    private TitleLayout titleLayout;

    public void onCreate() {
        titleLayout = new TitleLayout(activity);
        activity.setContentView(titleLayout);
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }
}
