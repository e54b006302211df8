package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.plug.ImageWallInfoFragment;
import com.dravebex.ctb.paintpanel.plug.SlidingMenuActivity;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5TmpCheckTest {

    @Test
    public void mainAndInfo() throws Exception {
        TestSupport.server();
        HashMap reg = UserService.userreg("h5user", "abc123", 0);
        String uid = reg.get("userid").toString();
        String id = CtblastsService.publish(0, "小猫作品", uid, "k1.png", "k1tb.png");
        CtblastsService.discuss(id, "好看的评论", uid);
        CtblastsService.praise(id, uid);
        DiscuzVoiceService.publishVoice(id, "voice1.amr", "10", "h5user", uid);

        org.robolectric.android.controller.ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
                
        TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("小猫作品"));
        Thread.sleep(1000); TestSupport.waitFor(() -> true); android.view.ViewGroup cont=(android.view.ViewGroup)main.findViewById(R.id.main_tab_content); System.out.println("CHILDREN "+cont.getChildCount()+" frags "+main.getSupportFragmentManager().findFragmentByTag("0")); for(int k=0;k<cont.getChildCount();k++){ android.widget.ListView lv=(android.widget.ListView)cont.getChildAt(k).findViewById(android.R.id.list); System.out.println(" list "+(lv==null?null:lv.getAdapter().getCount()+" "+lv.getAdapter()));}
        System.out.println("MAIN: " + TestSupport.texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.main_tab_follow).performClick();
        TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("亲，没找到数据！"));
        System.out.println("MAIN3: " + TestSupport.texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.main_tab_new).performClick(); TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("小猫作品"));System.out.println("MAIN4: " + TestSupport.texts(main.getWindow().getDecorView()));
        MainApplication.refreshmymain = true;
        MainApplication.refreshflowwmain = true;
        ctl.pause().resume();
        TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("小猫作品"));
        assertFalse(MainApplication.refreshmymain);
        main.findViewById(R.id.main_menu_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());

        List<CtblastsInfoDto> works = BlastsService.getNewsBlastsList(1, 5);
        for (CtblastsInfoDto w : works) w.setType(4);
        ImageWallInfoFragment info = Robolectric.buildActivity(ImageWallInfoFragment.class,
                ImageWallInfoFragment.newIntent(0, works)).setup().get();
        ListView list = (ListView) info.findViewById(R.id.wall_info_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        System.out.println("INFO: " + TestSupport.texts(info.getWindow().getDecorView()));
        info.findViewById(R.id.wall_info_tab_praise).performClick();
        TestSupport.waitFor(() -> true);
        list.layout(0, 0, 480, 2000);
        System.out.println("INFO praise: " + TestSupport.texts(list));
        info.findViewById(R.id.wall_info_tab_voice).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        TestSupport.waitFor(() -> true);
        System.out.println("INFO voice: " + TestSupport.texts(list));
        info.findViewById(R.id.wall_info_user_pic).performClick();
        System.out.println("ICON -> " + shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.wall_info_play_all).performClick();
        System.out.println("PLAY: " + ((TextView) info.findViewById(R.id.wall_info_play_all)).getText());
        TestSupport.waitFor(() -> true);
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        info.findViewById(R.id.wall_info_play_all).performClick();
        System.out.println("PLAY: " + ((TextView) info.findViewById(R.id.wall_info_play_all)).getText());
    }

    @Test
    public void write() throws Exception {
        TestSupport.server();
        SettingUtility.setUid("u1", "x");
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra("ctInfoId", "1");
        WriteCommentActivity w = Robolectric.buildActivity(WriteCommentActivity.class, i).setup().get();
        TextView counter = (TextView) w.findViewById(R.id.menu_send);
        EditText content = (EditText) w.findViewById(R.id.status_new_content);
        System.out.println("COUNTER0: " + counter.getText());
        content.setText("你好ab");
        System.out.println("COUNTER1: " + counter.getText());
        w.findViewById(R.id.menu_emoticon).performClick();
        View picker = w.findViewById(R.id.smiley_picker);
        System.out.println("PICKER shown: " + picker.isShown() + " h=" + picker.getLayoutParams().height);
        content.setSelection(2);
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) picker).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        System.out.println("TEXT: " + content.getText() + " sel " + content.getSelectionStart());
    }
}
