package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.TestSupport.name;
import static com.dravebex.ctb.paintpanel.TestSupport.work;
import static com.dravebex.ctb.paintpanel.WallTest.tapRow;
import static com.dravebex.ctb.paintpanel.WallTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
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

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    /** A voice comment whose object is in the store; MediaPlayer is told it lasts one second. */
    private static void voice(String ctInfoId, String who, String uid) {
        String key = name("v") + ".amr";
        TestSupport.putObject("ctblasts-voice-uservoice", key, "audio/amr", new byte[] {1, 2, 3, 4});
        DiscuzVoiceService.publishVoice(ctInfoId, key, "4", who, uid);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OSSObjectHelper.getUserVoiceSrcUrl(key)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void workScreenShowsTheWorkAndItsListsOpensUserPagesAndPlaysVoices() {
        String author = name("painter"), authorId = user(author), fan = name("talker"), fanId = user(fan);
        String workName = name("shown"), id = work(authorId, workName);
        CtblastsService.discuss(id, "画得真好", fanId);
        CtblastsService.praise(id, fanId);
        voice(id, fan, fanId);
        voice(id, author, authorId);
        List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent intent = shadowOf(tapRow(workName, R.id.large_image_1)).getNextStartedActivity();
        ImageWallInfoFragment info = Robolectric.buildActivity(ImageWallInfoFragment.class, intent).setup().get();
        ListView list = info.findViewById(R.id.wall_info_list);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("画得真好"));
        assertTrue(TestSupport.texts(list).containsAll(List.of(workName, author, fan)));
        assertEquals("1", ((TextView) info.findViewById(R.id.wall_info_praise_count)).getText().toString());
        ImageView image = info.findViewById(R.id.wall_info_image);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);

        info.findViewById(R.id.wall_info_user_pic).performClick();
        assertEquals(authorId, shadowOf(info).getNextStartedActivity().getStringExtra("usernameid"));
        list.getChildAt(1).findViewById(R.id.userImageView).performClick();
        assertEquals(fanId, shadowOf(info).getNextStartedActivity().getStringExtra("usernameid"));

        info.findViewById(R.id.wall_info_tab_praise).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.texts(list.getChildAt(1)).contains(fan));
        info.findViewById(R.id.wall_info_tab_voice).performClick();
        TestSupport.idle();
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(1).findViewById(R.id.voice_list_play).performClick();
        TestSupport.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).getOnCompletionListener() != null);
        assertTrue(players.get(0).isPlaying());
        list.getChildAt(1).findViewById(R.id.voice_list_play).performClick();
        assertFalse(players.get(0).isPlaying());

        TextView playAll = info.findViewById(R.id.wall_info_play_all);
        playAll.performClick();
        assertEquals("停止播放", playAll.getText().toString());
        TestSupport.waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).getOnCompletionListener() != null);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the first voice ends, the next plays
        assertTrue(players.size() == 3 && players.get(2).isPlaying());
        playAll.performClick();
        assertEquals("播放全部", playAll.getText().toString());
        assertFalse(players.get(2).isPlaying());
    }
}
