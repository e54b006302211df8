/*
 * Measures the screen once per process for the sliding-menu main activity and keeps the results in
 * public static fields. Other activities read those fields, and AbstractActivity copies them.
 * initDisplay runs from onCreate before super.onCreate, so the values exist before any subclass
 * code runs. Because displayInit is static and never reset, later instances, including ones
 * recreated after a rotation, keep the first measurements.
 */
package com.dravebex.ctb.paintpanel.plug;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dravebex.ctb.paintpanel.constant.ImageConst;
import com.dravebex.ctb.paintpanel.util.DpPxUtil;

/**
 * 所有Activity的基类
 */
public class AbstractMainActivity extends SlidingFragmentActivity {

    public static int screenHeight = 650;
    public static int screenWidth = 1080;

    public static int screenHeightPixels = 800;
    public static int screenWidthPixels = 480;

    public static float density = 2.0f;

    public static int loadImageWidthPixels = 380;//图片装载原始尺寸
    public static int loadImageHeightPixels = 380;//图片装载原始尺寸

    //是否已经初始化了
    public static boolean displayInit = false;

    public void initDisplay() {
        //获取当前要素密度等参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This scale factor is used below to turn the dp sizes in ImageConst into pixels.
        density = dm.density;

        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        Log.d("AbstractMainActivity.class", "density:" + density);

        // screenHeight and screenWidth hold the display values as returned. These are already
        // pixels, so the *Pixels fields take the same numbers.
        screenHeightPixels = display.getHeight();
        screenWidthPixels = display.getWidth();

        // These are the image load sizes in pixels, converted from the dp constants through
        // DpPxUtil with the measured density. They replace the static 380 defaults.
        loadImageWidthPixels = DpPxUtil.dip2px(density, ImageConst.IMG_LOAD_WIDTH);
        loadImageHeightPixels = DpPxUtil.dip2px(density, ImageConst.IMG_LOAD_HEIGHT);

        //设置以初始化完毕
        displayInit = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //如果未初始化,进行初始化
        if (displayInit == false){
            // Only the first instance in the process measures anything. Later ones reuse the
            // stored static values.
            initDisplay();
        }

        super.onCreate(savedInstanceState);
    }
}
