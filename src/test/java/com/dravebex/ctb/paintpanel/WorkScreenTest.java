/*
 * Robolectric tests of the work screen, ImageWallInfoFragment, which is built as an activity from
 * the intent that a tap on a wall row or a profile row starts. Each test first seeds a work with
 * comments, praises or voices through the services, against the test server that @BeforeClass
 * starts once. It then drives the screen by clicks, touch events and looper idling, and reads the
 * result from views, started intents and the shadows of the MediaPlayers the screen creates. The
 * first test covers the lists, the user-page links and voice playback. The second covers paging
 * between works by swiping.
 */
package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.TestSupport.name;
import static com.dravebex.ctb.paintpanel.TestSupport.work;
import static com.dravebex.ctb.paintpanel.WallTest.tapRow;
import static com.dravebex.ctb.paintpanel.WallTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.ImageWallInfoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The work screen, opened from a wall picture: the work, its comments, praises and voices, playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkScreenTest {

    /**
     * Every test seeds data through the services, so the server must be up before any test runs;
     * starting it once serves the whole class.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    /** A voice comment whose object is in the store; MediaPlayer is told it lasts one second. */
    private static void voice(String ctInfoId, String who, String uid) {
        String key = name("v") + ".amr";
        TestSupport.putObject("ctblasts-voice-uservoice", key, "audio/amr", new byte[] {1, 2, 3, 4});
        DiscuzVoiceService.publishVoice(ctInfoId, key, "4", who, uid);
        // ShadowMediaPlayer plays only a source it has media info for, keyed by the same URL the
        // app builds with OSSObjectHelper; MediaInfo(1000, 0) makes the voice last 1000 ms and
        // prepare with no delay, which the 1100 ms idle below relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OSSObjectHelper.getUserVoiceSrcUrl(key)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void workScreenShowsTheWorkAndItsListsOpensUserPagesAndPlaysVoices() {
        String author = name("painter"), authorId = user(author), fan = name("talker"), fanId = user(fan);
        String workName = name("shown"), id = work(authorId, workName);
        // The work gets one comment, one praise and two voices, the fan's first, so the fan's
        // voice is the first entry of the voice tab.
        CtblastsService.discuss(id, "画得真好", fanId);
        CtblastsService.praise(id, fanId);
        voice(id, fan, fanId);
        voice(id, author, authorId);
        // Each player the screen creates is appended in creation order, so players.get(0) is the
        // first one started; the CopyOnWriteArrayList lets waitFor read the list while the
        // listener adds to it.
        List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Robolectric records a started activity but does not launch it, so the intent from the
        // wall tap is built into the screen by hand.
        Intent intent = shadowOf(tapRow(workName, R.id.large_image_1)).getNextStartedActivity();
        ImageWallInfoFragment info = Robolectric.buildActivity(ImageWallInfoFragment.class, intent).setup().get();
        ListView list = info.findViewById(R.id.wall_info_list);
        // The lists load asynchronously, so the test waits for the comment before checking that
        // the name, author and fan are also shown.
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("画得真好"));
        assertTrue(TestSupport.texts(list).containsAll(List.of(workName, author, fan)));
        assertEquals("1", ((TextView) info.findViewById(R.id.wall_info_praise_count)).getText().toString());
        ImageView image = info.findViewById(R.id.wall_info_image);
        // The picture also arrives asynchronously; the wait ends only once a decoded bitmap 40
        // wide is in the ImageView.
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);

        info.findViewById(R.id.wall_info_user_pic).performClick();
        assertEquals(authorId, shadowOf(info).getNextStartedActivity().getStringExtra("usernameid"));
        // Row 0 of the list is treated as the work's own row, so child 1 is the first entry in
        // every tab; here it is the fan's comment.
        list.getChildAt(1).findViewById(R.id.userImageView).performClick();
        assertEquals(fanId, shadowOf(info).getNextStartedActivity().getStringExtra("usernameid"));

        // Switching tabs posts work to the main looper, so idle() runs it before the rows are
        // read.
        info.findViewById(R.id.wall_info_tab_praise).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.texts(list.getChildAt(1)).contains(fan));
        info.findViewById(R.id.wall_info_tab_voice).performClick();
        TestSupport.idle();
        // Three rows: the two voices plus row 0.
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(R.id.voice_list_play).performClick();
        // A set completion listener is taken as the sign that the app has finished setting up the
        // player, so isPlaying() is checked only after it.
        TestSupport.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).getOnCompletionListener() != null);
        assertTrue(players.get(0).isPlaying());
        // A second tap on the same row's button stops that voice instead of starting another
        // player.
        list.getChildAt(1).findViewById(R.id.voice_list_play).performClick();
        assertFalse(players.get(0).isPlaying());

        TextView playAll = info.findViewById(R.id.wall_info_play_all);
        playAll.performClick();
        assertEquals("停止播放", playAll.getText().toString());
        // Play-all creates a new player, players.get(1), for the first voice.
        TestSupport.waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).getOnCompletionListener() != null);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the first voice ends, the next plays
        // After the 1000 ms voice completes, the screen creates a third player for the fan's
        // second-listed voice and starts it at once.
        assertTrue(players.size() == 3 && players.get(2).isPlaying());
        // Tapping again stops the sequence and restores the label.
        playAll.performClick();
        assertEquals("播放全部", playAll.getText().toString());
        assertFalse(players.get(2).isPlaying());
        for (MediaPlayer player : players) {   // stopped or played to its end, each player is released
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /** A finger sweeping sideways across the screen, by dx (to the left when negative). */
    private static void swipe(Activity a, float dx) {
        long t = SystemClock.uptimeMillis();
        // The sweep is centred on x = 240: for dx = 300 it runs from 90 to 390, for dx = -300 from
        // 390 to 90.
        float x = 240 - dx / 2, y = 300;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five ACTION_MOVE events 10 ms apart, then ACTION_UP at 60 ms, so 300 px are covered in
        // 60 ms.
        for (int i = 1; i <= 5; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestSupport.idle();
    }

    /**
     * Each work carries its own comment, so waiting for that comment shows that the new work's
     * list has loaded before its name is checked.
     */
    private static void shows(ImageWallInfoFragment info, String workName, String comment) {
        ListView list = info.findViewById(R.id.wall_info_list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains(comment));
        assertEquals(workName, ((TextView) info.findViewById(R.id.wall_info_name)).getText().toString());
    }

    @Test
    public void aSwipeShowsTheNextOrPreviousWorkOfTheList() {
        String uid = user(name("pager"));
        String[] works = new String[3];
        for (int i = 0; i < 3; i++) {
            works[i] = name("page");
            // The comment "评" plus the work's name marks each work's list, for shows() to wait on.
            CtblastsService.discuss(work(uid, works[i]), "评" + works[i], uid);
        }
        // The user's page lists the newest first: works[2], works[1], works[0]; the middle one is tapped.
        UserinfoActivity page = Robolectric.buildActivity(UserinfoActivity.class, UserinfoActivity.newIntent(uid))
                .setup().get();
        ListView l = ProfileTest.list(page, android.R.id.list);
        // The rows load asynchronously; the wait also requires row 1's picture view to exist
        // before it is tapped.
        TestSupport.waitFor(() -> ProfileTest.rows(l) == 3 && ProfileTest.row(l, 1).findViewById(R.id.large_image_1) != null);
        ProfileTest.row(l, 1).findViewById(R.id.large_image_1).performClick();
        Intent intent = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        ImageWallInfoFragment info = Robolectric.buildActivity(ImageWallInfoFragment.class, intent).setup().get();
        shows(info, works[1], "评" + works[1]);

        // A rightward sweep (dx > 0) moves to the previous entry of the user's list: from works[1]
        // to works[2], which is listed first.
        swipe(info, 300);
        shows(info, works[2], "评" + works[2]);
        swipe(info, -300);
        shows(info, works[1], "评" + works[1]);
        swipe(info, -300);
        shows(info, works[0], "评" + works[0]);
        swipe(info, -300);   // past the last work
        shows(info, works[0], "评" + works[0]);
        // The old work's comment must also be gone, so the list was reloaded for works[0] and not
        // just kept.
        assertFalse(TestSupport.texts(info.findViewById(R.id.wall_info_list)).contains("评" + works[1]));
    }
}
