/*
 * Hosts the sliding menu, opening from the left with full-screen touch, and fills main_activity's
 * tabhost container with a MenuListFragment.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.os.Bundle;
import android.util.Log;

import com.dravebex.ctb.paintpanel.R;

/**
 * 菜单窗口
 */
public class SlidingMenuActivity extends BaseSlidingMenuActivity
{
    public SlidingMenuActivity()
    {
        super(R.string.left_and_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(""+String.valueOf(SlidingMenuActivity.class), "创建菜单信息。。。。。");
        super.onCreate(savedInstanceState);
        // 从左侧滑出
        getSlidingMenu().setMode(0);
        // 全屏触摸滑出
        getSlidingMenu().setTouchModeAbove(1);
        // The layout is set before the transaction so the android.R.id.tabhost container the
        // fragment goes into exists.
        setContentView(R.layout.main_activity);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.tabhost, new MenuListFragment()).commit();
    }
}
