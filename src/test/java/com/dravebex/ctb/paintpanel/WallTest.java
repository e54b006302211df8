/*
 * Runs MainActivity against the stub server and checks its image walls, which are found by
 * fragment tag: 4 for newest, 0 for hot, 2 for voice and 3 for the following grid. Each test
 * registers its own users and publishes its own works through the services. It bumps
 * MemCacheManage.UPDATE_CACHE_FLAG so cached lists are fetched again. It then drives the walls
 * with tab clicks and synthetic drags and compares what they hold with expected orders or with the
 * services' own lists. A page holds five works, and a pull-up past the end loads the next page.
 */
package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.TestSupport.ids;
import static com.dravebex.ctb.paintpanel.TestSupport.name;
import static com.dravebex.ctb.paintpanel.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.dravebex.ctb.paintpanel.adapter.ImageAdapter;
import com.dravebex.ctb.paintpanel.adapter.ImageWallAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.plug.ImageWallListFragment;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The image walls: pages with pictures, pull-up, the empty state, the refresh marks, praise, the grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    /** Registers a user of that name (password pw123) and returns its id. */
    static String user(String name) {
        // The registration result is a map whose userid entry is the new user's id.
        return (String) UserService.userreg(name, "pw123", 0).get("userid");
    }

    static List<CtblastsInfoDto> items(AbsListView view) {
        Adapter a = view.getAdapter();
        // The following grid sets its ImageAdapter directly, while the other walls wrap an
        // ImageWallAdapter in a HeaderViewListAdapter, which is unpacked here.
        return a instanceof ImageAdapter ? ((ImageAdapter) a).getList()
                : ((ImageWallAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter()).getList();
    }

    /** A finger dragging the wall up from its end: a new page is asked for. */
    static void pullUp(PullToRefreshBase<?> ptr) {
        drag(ptr);
        // The drag must leave the wall refreshing, meaning a page load has started.
        assertTrue(ptr.isRefreshing());
    }

    /** A finger dragging the wall up from its middle (where an empty wall shows its loading sign) past its end. */
    static void drag(PullToRefreshBase<?> ptr) {
        AbsListView list = (AbsListView) ptr.getRefreshableView();
        // Selecting the last item puts the list at its end, and idling lays it out before the drag
        // begins.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 20 px each, 10 ms apart, carry the finger 400 px up, and it lifts
            // there.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static PullToRefreshBase<?> ptr(MainActivity activity, String tag) {
        Fragment wall = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // An ImageWallListFragment hands over its own list; any other wall fragment is expected to
        // hold a pull_refresh_grid view.
        return wall instanceof ImageWallListFragment ? ((ImageWallListFragment) wall).getPullToRefreshListView()
                : (PullToRefreshBase<?>) wall.getView().findViewById(R.id.pull_refresh_grid);
    }

    /** Chooses a tab and returns its wall once its first page is in. */
    static PullToRefreshBase<?> wall(MainActivity activity, int tab, String tag) {
        activity.findViewById(tab).performClick();
        PullToRefreshBase<?> ptr = ptr(activity, tag);
        AbsListView list = (AbsListView) ptr.getRefreshableView();
        // The first page is in once the adapter holds works or the empty-wall text is shown.
        TestSupport.waitFor(() -> !items(list).isEmpty() || TestSupport.texts(ptr).contains("亲，没找到数据！"));
        return ptr;
    }

    /** The view of that id in the row of that work, scrolled to. */
    static View row(AbsListView list, int id, String workName) {
        // Rows exist only for visible positions, so each position is scrolled to and laid out
        // before its rows are searched.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            TestSupport.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View like = list.getChildAt(i).findViewById(R.id.wall_btn_like);
                // The like button's tag is the row's CtblastsInfoDto, which carries the work's
                // name.
                if (like != null && workName.equals(((CtblastsInfoDto) like.getTag()).ctInfoName)) {
                    return list.getChildAt(i).findViewById(id);
                }
            }
        }
        throw new AssertionError("no row for " + workName);
    }

    /** Opens the launcher's newest wall and taps the view of that id in that work's row. */
    static MainActivity tapRow(String workName, int id) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row((AbsListView) wall(activity, R.id.main_tab_new, "4").getRefreshableView(), id, workName).performClick();
        return activity;
    }

    @Test
    public void newestHotAndVoiceWallsShowTheirOrdersWithPicturesAndTheNextPageOnPullUp() {
        String uid = user(name("walls")), fan = user(name("fan"));
        // Index 0 stays unused, so ids[i] is the work named newest i.
        String[] ids = new String[8];
        for (int i = 1; i <= 7; i++) {
            ids[i] = work(uid, "newest" + i);
        }
        CtblastsService.praise(ids[3], uid);   // the hot wall: most praised first
        CtblastsService.praise(ids[3], fan);
        DiscuzVoiceService.publishVoice(ids[5], "v.amr", "4", null, fan);   // the voice wall: voiced works only
        // Bumping the flag makes the walls fetch fresh lists that include these works.
        MemCacheManage.UPDATE_CACHE_FLAG++;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshBase<?> ptr = wall(activity, R.id.main_tab_new, "4");
        AbsListView list = (AbsListView) ptr.getRefreshableView();
        // The first page holds the five newest works, newest first, each with its picture already
        // loaded.
        assertEquals(5, items(list).size());
        for (int i = 0; i < 5; i++) {
            assertEquals("newest" + (7 - i), items(list).get(i).ctInfoName);
            assertNotNull(items(list).get(i).bitmap);
        }
        pullUp(ptr);
        TestSupport.waitFor(() -> !ptr.isRefreshing());
        // The pull-up appends the remaining two works after the first page.
        assertEquals("newest2", items(list).get(5).ctInfoName);
        assertEquals("newest1", items(list).get(6).ctInfoName);
        // the wall's view made anew (as on a back stack) shows the same pages
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().detach(fm.findFragmentByTag("4")).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(fm.findFragmentByTag("4")).commit();
        fm.executePendingTransactions();
        // Reattaching builds a new view and a new pull-to-refresh widget, yet the new list holds
        // the same works as the old one.
        assertTrue(ptr(activity, "4") != ptr);
        assertEquals(items(list), items((AbsListView) ptr(activity, "4").getRefreshableView()));

        List<String> hot = ids(items((AbsListView) wall(activity, R.id.main_tab_hot, "0").getRefreshableView()));
        List<String> voice = ids(items((AbsListView) wall(activity, R.id.main_tab_voice, "2").getRefreshableView()));
        MemCacheManage.UPDATE_CACHE_FLAG++;   // ask the server again
        assertEquals(ids[3], hot.get(0));
        // The walls are compared with the services' lists for the same arguments, because works
        // from other tests on the shared server take part in these orders too.
        assertEquals(ids(BlastsService.getOrderList(1, 5)), hot);
        // Work 5 has a voice comment and work 7 has none.
        assertTrue(voice.toString(), voice.contains(ids[5]) && !voice.contains(ids[7]));
        assertEquals(ids(BlastsService.getVoiceDiscuzBankList(1, 5)), voice);
    }

    @Test
    public void praiseNeedsASignInAndTheServerRefusesASecondPraise() {
        String uid = user(name("author")), fan = name("fan"), fanId = user(fan);
        String praisedName = name("praised"), freshName = name("fresh");
        CtblastsService.praise(work(uid, praisedName), fanId);   // praised before, elsewhere
        work(uid, freshName);
        AbsListView list = (AbsListView) ptr(tapRow(freshName, R.id.wall_btn_like), "4").getRefreshableView();
        // With no one signed in, tapping like only shows the sign-in toast.
        assertEquals("亲，你还未登陆！", ShadowToast.getTextOfLatestToast());
        // Storing the fan's id and name signs the fan in for the next taps.
        SettingUtility.setUid(fanId, fan);
        row(list, R.id.wall_btn_like, freshName).performClick();
        TestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row(list, R.id.wall_btn_like, praisedName).performClick();
        // The wall still offers like on the work praised through the service, so the refusal toast
        // must come back from the server.
        TestSupport.waitFor(() -> "不能重复点赞".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRefreshMarksOfALoginReloadTheWallsAndAnEmptyWallSaysSo() {
        String uid = user(name("followed")), fan = name("fan"), fanId = user(fan);
        work(uid, name("followedwork"));
        MyService.follow(fanId, uid);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Nobody is signed in yet, so the following wall is empty and says so, while the hot
        // wall's fragment exists.
        assertTrue(TestSupport.texts(wall(activity, R.id.main_tab_follow, "3")).contains("亲，没找到数据！"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("0"));

        // The main activity is paused while the login dialog runs, as it would be behind it.
        main.pause();
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(fan);
        ((EditText) login.findViewById(R.id.login_password)).setText("pw123");
        login.findViewById(R.id.login_btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        // A successful login sets both refresh marks.
        assertTrue(MainApplication.refreshmymain && MainApplication.refreshflowwmain);
        main.resume();

        // Resuming consumes both marks: they are cleared, the hot wall's fragment is removed, and
        // the following wall loads again with the followed user's single work.
        assertTrue(!MainApplication.refreshmymain && !MainApplication.refreshflowwmain);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("0"));
        AbsListView list = (AbsListView) ptr(activity, "3").getRefreshableView();
        TestSupport.waitFor(() -> items(list).size() == 1);
        assertEquals(uid, items(list).get(0).ctCreatorId);
    }

    @Test
    public void followingGridPagesToItsEndAndATapOpensTheCreatorsPage() throws Exception {
        String uid = user(name("creator")), fan = name("fan"), fanId = user(fan);
        for (int i = 1; i <= 7; i++) {
            work(uid, "grid" + i);
        }
        MyService.follow(fanId, uid);
        SettingUtility.setUid(fanId, fan);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Runnable> held = new ArrayList<Runnable>();
        // Page loads are queued in held instead of being run, so the first page stays in flight.
        ShadowPausedAsyncTask.overrideExecutor(held::add);   // the first page is held back
        activity.findViewById(R.id.main_tab_follow).performClick();
        drag(ptr(activity, "3"));   // a pull-up on its loading sign while it loads asks for no page
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held loads then run, each on its own thread and joined, so each one finishes before
        // the tab is chosen again.
        for (Runnable load : held) {
            Thread thread = new Thread(load);
            thread.start();
            thread.join();
        }
        PullToRefreshBase<?> ptr = wall(activity, R.id.main_tab_follow, "3");
        AbsListView grid = (AbsListView) ptr.getRefreshableView();
        // The first grid page holds five works with pictures.
        assertEquals(5, items(grid).size());
        assertNotNull(items(grid).get(0).bitmap);
        pullUp(ptr);
        TestSupport.waitFor(() -> !ptr.isRefreshing());
        // The second page adds the last two of the seven works.
        assertEquals(7, items(grid).size());
        pullUp(ptr);   // page 3 is empty: nothing is added
        TestSupport.waitFor(() -> !ptr.isRefreshing());
        assertEquals(7, items(grid).size());
        // The order is newest first, so the oldest work ends the grid.
        assertEquals("grid1", items(grid).get(6).ctInfoName);

        grid.setSelection(0);
        TestSupport.idle();
        // Tapping a cell's picture opens the creator's page and passes the creator id as
        // usernameid.
        grid.getChildAt(0).findViewById(R.id.wall_image).performClick();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UserinfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, next.getStringExtra("usernameid"));
    }
}
