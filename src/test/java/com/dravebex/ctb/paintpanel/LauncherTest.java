/*
 * Opens MainActivity under Robolectric and checks three things: the launcher's tab and menu texts,
 * that the menu button starts SlidingMenuActivity, and that the screen size stored in
 * AbstractMainActivity's static fields is in pixels.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravebex.ctb.paintpanel.plug.AbstractMainActivity;
import com.dravebex.ctb.paintpanel.plug.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's tests, so the launcher opens against the same setup as the
        // other test classes.
        TestSupport.server();
    }

    @Test
    public void launcherShowsFourWallTabsAndItsMenuOpensTheSlidingMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        // The found texts are the failure message, so a missing label shows what was there
        // instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("热门", "最新", "语音榜", "关注", "菜单")));

        activity.findViewById(R.id.main_menu_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void launcherMeasuresTheScreenInPixels() {
        // displayInit is static, so a value left by an earlier test would skip the measuring; it
        // is cleared both before and after so tests don't leak into each other.
        AbstractMainActivity.displayInit = false;   // measured again, on this screen
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // 360dp by 640dp at xhdpi, two pixels per dp, gives 720 by 1280.
            assertEquals(720, AbstractMainActivity.screenWidthPixels);
            assertEquals(1280, AbstractMainActivity.screenHeightPixels);
        } finally {
            AbstractMainActivity.displayInit = false;
        }
    }
}
