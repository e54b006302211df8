// Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry), in stubs/.
package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Plain stand-in: the menu shows as a plain screen, so the slide and touch modes change nothing.
 */
public class SlidingMenu {

    // 0 从左侧滑出
    public void setMode(int mode) {
    }

    // 1 全屏触摸滑出
    public void setTouchModeAbove(int touchModeAbove) {
    }
}
