/*
 * Checks the pure rules under the app's jobs, one test each, by calling the util classes directly
 * and comparing them against hand-worked values. The bitmap tests run in Robolectric's native
 * graphics mode, so drawing and compression produce real pixels and bytes. The settings test
 * writes through SettingUtility and reads the values back.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dravebex.ctb.paintpanel.util.ImageTile;
import com.dravebex.ctb.paintpanel.util.ImageUtil;
import com.dravebex.ctb.paintpanel.util.ParamUtil;
import com.dravebex.ctb.paintpanel.util.RandomUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.StringUtils;
import com.dravebex.ctb.paintpanel.util.Utility;
import com.dravebex.iflytek.util.JsonParser;
import com.dravebex.iflytek.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The rules the jobs rest on: signing, input checks, the comment length, dictation, settings, the watermark,
 *  picture compression and tiling, random ranges. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void signedStringSortsByKeyAndLeavesOutNulls() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", 7);
        params.put("b", "x");
        params.put("a", null);
        params.put("Page", 1);
        // Keys come out in plain character order, so the upper-case Page sorts before b and
        // userid. The entry whose value is null is left out entirely.
        String sorted = ParamUtil.getSortStrFromMap(ParamUtil.formatParamMap(params), null, false);
        assertEquals("Page=1&b=x&userid=7", sorted);
    }

    @Test
    public void userNameAndPasswordChecks() {
        // Accepted names run from 3 to 16 letters, digits or underscores: the 16-character name
        // passes, while its 17-character extension and the 2-character name fail, and a hyphen is
        // refused.
        assertTrue(StringUtils.checkUsernameInput("abc"));
        assertTrue(StringUtils.checkUsernameInput("a_b_1234567890cd"));
        assertFalse(StringUtils.checkUsernameInput("ab"));
        assertFalse(StringUtils.checkUsernameInput("a_b_1234567890cde"));
        assertFalse(StringUtils.checkUsernameInput("ab-c"));
        assertTrue(StringUtils.check2Password("pw1", "pw1"));
        assertFalse(StringUtils.check2Password("pw1", "pw2"));
    }

    @Test
    public void commentLengthCountsChineseOneAndOtherCharactersHalf() {
        // A Chinese character counts 1 and any other character half: 140 Chinese characters give
        // 140, one extra letter adds 0.5 and the count reads 141, so half units round up, and 280
        // Latin letters give 140.
        assertEquals(140, Utility.length(repeat("猫", 140)));
        assertEquals(141, Utility.length(repeat("猫", 140) + "a"));
        assertEquals(140, Utility.length(repeat("ab", 140)));
    }

    @Test
    public void dictationResultAndSentenceFormat() {
        // Each entry of ws carries its word in cw[0].w, and the parser joins these words in order,
        // punctuation included.
        String json = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"一只\"}]},"
                + "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"小猫\"}]},{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"。\"}]}]}";
        assertEquals("一只小猫。", JsonParser.parseIatResult(json));
        // Formatting drops spaces and both Chinese and Latin punctuation, keeping only the
        // characters and letters.
        assertEquals("一只小猫在跑cat", StringUtil.format("一只 小猫，在跑! cat。"));
    }

    @Test
    public void removeAllEditorClearsTheSignedInUser() {
        SettingUtility.setUid("42", "tom");
        // Besides reporting success, clearing must leave both the id and the name reading back
        // empty instead of the values just set.
        assertTrue(SettingUtility.removeAllEditor());
        assertEquals("", SettingUtility.getUid());
        assertEquals("", SettingUtility.getUserName());
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkDrawsTheTitleInTheAssetFont() {
        Bitmap src = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        Bitmap out = ImageUtil.watermarkBitmap(src, null, "一只小猫", null, MainApplication.getInstance());
        assertEquals(320, out.getWidth());
        assertEquals(240, out.getHeight());
        int[] pixels = new int[320 * 240];
        out.getPixels(pixels, 0, 320, 0, 0, 320, 240);
        int changed = 0;
        for (int p : pixels) {
            // Any pixel that is no longer pure black shows that the title was drawn, and the
            // output must keep the source's size.
            changed += p != Color.BLACK ? 1 : 0;
        }
        assertTrue(changed > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressionStopsAtQualityZeroWhenTheLimitCannotBeMet() {
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[400 * 400];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Seeded random colours with full alpha compress badly, so no quality can reach the
            // limit of 1. compressImage must still return, with more than 2048 bytes, and
            // compressImage2 must keep the 400-pixel width.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 400, 0, 0, 400, 400);
        assertTrue(ImageUtil.compressImage(noise, 1).length > 2048);
        assertEquals(400, ImageUtil.compressImage2(noise, 1).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centreTilesOfThreeRowsAndFiveColumnsLeaveTheTileUsable() {
        Bitmap src = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        Bitmap tile = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        // cells of 100 x 100; the centre one is row 1, column 2, and a tile turned any way keeps its middle
        Bitmap out = ImageTile.tileImage(src, tile, 0, 3, 5, ImageTile.MODE_GRID, ImageTile.POS_CENTER);
        // (210, 110) lies inside the centre cell, which spans x 200 to 299 and y 100 to 199, and
        // must be red. (110, 210) lies in row 2, column 1 and stays white.
        assertEquals(Color.RED, out.getPixel(210, 110));
        assertEquals(Color.WHITE, out.getPixel(110, 210));
        assertFalse(tile.isRecycled());
    }

    @Test
    public void randomMinMaxGivesEveryValueOfItsRange() {
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 300; i++) {
            // Both bounds are inclusive: 300 draws from three values hit each one almost surely,
            // and any value outside -1..1 would make the sets unequal.
            seen.add(RandomUtil.randomMinMax(-1, 1));
        }
        assertEquals(Set.of(-1, 0, 1), seen);
    }
}
