/*
 * Binds rows of four list adapters twice under Robolectric: first to one item with a fresh row,
 * then to another item while handing that same row back as the convertView. It then checks that
 * views set up for the first item are reset for the second. Each adapter's getView is called
 * directly with a bare ListView as parent, so no layout pass or scrolling is involved. Items come
 * from the comment and work helpers. One works list is shared and changed between the wall,
 * friends and grid checks, so their order matters.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.adapter.DiscuzPraiseAdapter;
import com.dravebex.ctb.paintpanel.adapter.FriendsWallAdapter;
import com.dravebex.ctb.paintpanel.adapter.ImageAdapter;
import com.dravebex.ctb.paintpanel.adapter.ImageWallAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsPraiseDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.common.ImageWallViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/** A row that a list reuses shows the item it is bound to now, not the one it was made for. */
@RunWith(RobolectricTestRunner.class)
public class AdapterReuseTest {

    /**
     * Runs once before any test in the class, so every adapter below works against the same
     * TestSupport setup.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    @Test
    public void reusedRowsShowTheirOwnItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);

        DiscuzPraiseAdapter<CtDiscussDto> comments = new DiscuzPraiseAdapter<CtDiscussDto>(activity, 0);
        comments.addLast(Arrays.asList(comment("11"), comment("22")));
        // A null convertView makes the adapter inflate a new row; the next call passes that row
        // back, so the adapter must rebind it rather than build another.
        View row = comments.getView(0, null, parent);
        comments.getView(1, row, parent);
        // The holder kept as the row's tag must now carry the second comment's id, "22", not the
        // "11" the row was made for.
        assertEquals("22", ((ImageWallViewHolder) row.getTag()).dto.ctCreatorId);

        // a mixed list: a comment's text and a voice's play button do not stay on the next item's row
        CtDiscuzVoiceRecodDto voice = new CtDiscuzVoiceRecodDto();
        voice.ctCreator = "vic";
        CtblastsPraiseDto praise = new CtblastsPraiseDto();
        praise.ctPraiserName = "pat";
        DiscuzPraiseAdapter<Object> mixed = new DiscuzPraiseAdapter<Object>(activity, 0);
        mixed.addLast(Arrays.<Object>asList(comment("33"), voice, praise));
        View mixedRow = mixed.getView(0, null, parent);
        mixed.getView(1, mixedRow, parent);
        // Row 0 showed a comment's text in R.id.content; rebound to the voice record, it must hide
        // that view again.
        assertEquals(View.GONE, mixedRow.findViewById(R.id.content).getVisibility());
        mixed.getView(2, mixedRow, parent);
        // The voice record showed voice_list_linear on this row; rebound to the praise, it must be
        // hidden again.
        assertEquals(View.GONE, mixedRow.findViewById(R.id.voice_list_linear).getVisibility());

        LinkedList<CtblastsInfoDto> works = new LinkedList<CtblastsInfoDto>(Arrays.asList(work(null),
                work(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))));
        works.get(0).type = 2;   // the voice wall's label
        ImageWallAdapter wall = new ImageWallAdapter(activity, works);
        View wallRow = wall.getView(0, null, parent);
        // Work 0 has a null bitmap, so its second image view starts hidden.
        assertEquals(View.GONE, wallRow.findViewById(R.id.wall_image_2).getVisibility());
        wall.getView(1, wallRow, parent);
        // Work 1 carries a 40x30 bitmap and the helper's type 3, so the same row must now show the
        // image and the praise label instead of the type-2 label.
        assertEquals(View.VISIBLE, wallRow.findViewById(R.id.wall_image_2).getVisibility());
        assertEquals("赞", ((TextView) wallRow.findViewById(R.id.wall_image_paise_name)).getText().toString());

        // a followed user's row shows the follow button that an unfollowed user's row had hidden
        works.get(1).isFollow = true;
        FriendsWallAdapter friends = new FriendsWallAdapter(activity, works);
        View friendRow = friends.getView(0, null, parent);
        friends.getView(1, friendRow, parent);
        assertEquals(View.VISIBLE, friendRow.findViewById(R.id.follow_btn).getVisibility());
        assertEquals(View.VISIBLE, friendRow.findViewById(R.id.follow_label).getVisibility());

        ImageAdapter grid = new ImageAdapter(activity, works);
        View cell = grid.getView(0, null, parent);
        // The grid cell hides its image for the bitmap-less work 0 and must show it again once it
        // is bound to work 1.
        assertEquals(View.GONE, cell.findViewById(R.id.wall_image).getVisibility());
        grid.getView(1, cell, parent);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.wall_image).getVisibility());
    }

    /**
     * createTime is in seconds, which is why the millisecond clock is divided by 1000.
     */
    private static CtDiscussDto comment(String creatorId) {
        CtDiscussDto dto = new CtDiscussDto();
        dto.creatorId = creatorId;
        dto.creator = "user" + creatorId;
        dto.content = "好看";
        dto.createTime = System.currentTimeMillis() / 1000;
        return dto;
    }

    /**
     * Builds a work with fixed ids and type 3. The bitmap may be null, and that is what the
     * visibility checks turn on.
     */
    private static CtblastsInfoDto work(Bitmap bitmap) {
        CtblastsInfoDto dto = new CtblastsInfoDto();
        dto.ctInfoId = "1";
        dto.ctInfoName = "作品";
        dto.ctCreator = "tom";
        dto.ctCreatorId = "9";
        dto.ctCreateTime = System.currentTimeMillis() / 1000;
        dto.type = 3;
        dto.bitmap = bitmap;
        return dto;
    }
}
