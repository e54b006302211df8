/*
 * Shows the QZone web share page as an untitled dialog with its own title text, applying the theme
 * and window feature before super.onCreate, as Android requires features to be requested before
 * content is added.
 */
package com.dravebex.ctb.paintpanel.share;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.dravebex.ctb.paintpanel.R;

/**
 * QQ空间登陆页面配置类
 * 
 */
public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter
{
    @Override
    public void onCreate()
    {
        getActivity().setTheme(android.R.style.Theme_Dialog);
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate();
        getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
    }
}
