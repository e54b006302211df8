package com.dravebex.ctb.paintpanel.plug;

import android.support.v4.app.FragmentActivity;

/**
 * 普通页面的基类（分享、好友列表、修改密码、写评论）。
 * A support FragmentActivity; each subclass sets its own window feature and theme in onCreate.
 */
public abstract class AbstractAppActivity extends FragmentActivity {
}
