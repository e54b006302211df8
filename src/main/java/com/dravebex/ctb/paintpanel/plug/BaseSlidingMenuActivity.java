/*
 * Applies a title resource, fixed by each subclass through the constructor, to the window once
 * onCreate has run.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.os.Bundle;

/**
 * 侧滑菜单窗口的基类：显示子类在构造时给出的标题。
 */
public class BaseSlidingMenuActivity extends AbstractMainActivity {

    private int mTitleRes;

    public BaseSlidingMenuActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);
    }
}
