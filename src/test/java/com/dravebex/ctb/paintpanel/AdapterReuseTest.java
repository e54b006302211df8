package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.dravebex.ctb.paintpanel.adapter.DiscuzPraiseAdapter;
import com.dravebex.ctb.paintpanel.adapter.ImageAdapter;
import com.dravebex.ctb.paintpanel.adapter.ImageWallAdapter;
import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscussDto;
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
        View row = comments.getView(0, null, parent);
        comments.getView(1, row, parent);
        assertEquals("22", ((ImageWallViewHolder) row.getTag()).dto.ctCreatorId);

        LinkedList<CtblastsInfoDto> works = new LinkedList<CtblastsInfoDto>(Arrays.asList(work(null),
                work(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))));
        ImageWallAdapter wall = new ImageWallAdapter(activity, works);
        View wallRow = wall.getView(0, null, parent);
        assertEquals(View.GONE, wallRow.findViewById(R.id.wall_image_2).getVisibility());
        wall.getView(1, wallRow, parent);
        assertEquals(View.VISIBLE, wallRow.findViewById(R.id.wall_image_2).getVisibility());

        ImageAdapter grid = new ImageAdapter(activity, works);
        View cell = grid.getView(0, null, parent);
        assertEquals(View.GONE, cell.findViewById(R.id.wall_image).getVisibility());
        grid.getView(1, cell, parent);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.wall_image).getVisibility());
    }

    private static CtDiscussDto comment(String creatorId) {
        CtDiscussDto dto = new CtDiscussDto();
        dto.creatorId = creatorId;
        dto.creator = "user" + creatorId;
        dto.content = "好看";
        dto.createTime = System.currentTimeMillis() / 1000;
        return dto;
    }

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
