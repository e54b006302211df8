// Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry), in stubs/.
package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Plain stand-in: records the slide mode and the touch mode, draws nothing.
 */
public class SlidingMenu {

    private int mode;
    private int touchModeAbove;

    // 0 从左侧滑出
    public void setMode(int mode) {
        this.mode = mode;
    }

    // 1 全屏触摸滑出
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }
}
