/*
 * Robolectric tests of the rules applied before a voice search: FcActivity accepts at most four
 * phrases, deletes a phrase by its value, merges phrases by long press, and sends the user back
 * when no phrase is left, while IatActivity caps a whole sentence at 100 characters. The static
 * helpers build FcActivity straight from a "fclist" extra, reach grid cells after idling the main
 * looper, and read the adapter back into a list. Each test drives views and then compares the
 * phrases, the latest toast or the result intent. TestSupport.server() runs once for the class
 * before any test.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dravebex.iflytek.constant.FcConst;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules under voice painting: phrase merging and deleting, four phrases at most, 100 characters a sentence. */
@RunWith(RobolectricTestRunner.class)
public class PaintRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    static FcActivity fc(String... phrases) {
        // The phrases travel in the "fclist" string-list extra, the same key PaintTest reads back
        // from the intent PaintActivity gives FcActivity. The ArrayList copy is needed because
        // putStringArrayListExtra takes an ArrayList, not a List.
        Intent intent = new Intent().putStringArrayListExtra("fclist", new ArrayList<>(List.of(phrases)));
        return Robolectric.buildActivity(FcActivity.class, intent).setup().get();
    }

    static View cell(FcActivity fc, int position, int id) {
        // Idling first lets pending adapter and layout work land, so the grid shows the list as it
        // is after a delete or merge.
        TestSupport.idle();
        // getChildAt indexes visible children, which match adapter positions here because the few
        // phrases all fit on screen.
        return ((GridView) fc.findViewById(R.id.fcgrid_wall)).getChildAt(position).findViewById(id);
    }

    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and event times are both "now", and the touch lands at (5,5) inside the view. A
        // DOWN on its own starts the long-press wait that the later idleFor lets run out.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    static List<String> phrases(FcActivity fc) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < fc.getFcadapter().getCount(); i++) {
            out.add((String) fc.getFcadapter().getItem(i));
        }
        return out;
    }

    @Test
    public void phrasesDeleteByValueMergeByLongPressAndGoBackFourAtMost() {
        // Six phrases, two more than allowed, and "在" appears twice so that deleting by value can
        // be told apart from deleting by position.
        FcActivity fc = fc("小猫", "在", "花园", "里", "玩", "在");
        fc.findViewById(R.id.fc_search_btn).performClick();
        // Searching with more than four phrases only shows a toast and leaves the screen open.
        assertEquals("语音词组不能超过4个,请重新合并词组", ShadowToast.getTextOfLatestToast());
        assertFalse(fc.isFinishing());

        cell(fc, 5, R.id.fc_image).performClick();   // the last "在" asked, the first one goes
        assertEquals(List.of("小猫", "花园", "里", "玩", "在"), phrases(fc));

        View garden = cell(fc, 1, R.id.fc_text);
        touch(garden, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a long press picks "花园"
        touch(garden, MotionEvent.ACTION_UP);
        touch(cell(fc, 2, R.id.fc_text), MotionEvent.ACTION_DOWN);          // the next press merges it into "里"
        assertEquals(List.of("小猫", "花园里", "玩", "在"), phrases(fc));
        View play = cell(fc, 2, R.id.fc_text);
        touch(play, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a long press picks "玩"
        touch(play, MotionEvent.ACTION_UP);
        touch(play, MotionEvent.ACTION_DOWN);                               // pressed again it merges nothing
        assertEquals(List.of("小猫", "花园里", "玩", "在"), phrases(fc));

        // With four phrases left, search finishes with RESULT_OK and hands them back under "fclr"
        // in their merged order.
        fc.findViewById(R.id.fc_search_btn).performClick();
        assertTrue(fc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fc).getResultCode());
        assertEquals(List.of("小猫", "花园里", "玩", "在"), shadowOf(fc).getResultIntent().getStringArrayListExtra("fclr"));
    }

    @Test
    public void noPhraseLeftSpeaksAgainAndBackDoesNothing() {
        // The speak button makes PaintActivity start IatActivity, which PaintTest.split answers
        // with the sentence "猫".
        PaintActivity paint = PaintTest.paint();
        paint.findViewById(R.id.paint_speak_btn).performClick();
        FcActivity fc = PaintTest.split(paint, "猫");
        // Deleting the only phrase leaves the list empty.
        cell(fc, 0, R.id.fc_image).performClick();
        fc.findViewById(R.id.fc_search_btn).performClick();
        assertEquals("语音词组为空,请重新说话", ShadowToast.getTextOfLatestToast());
        // back() asserts isFinishing, so the empty-list toast comes with FcActivity closing and
        // sending its result to paint.
        PaintTest.back(paint, fc);

        fc = PaintTest.split(paint, "猫");   // dictation again
        // Leaving through the back button also finishes FcActivity, this time with a phrase still
        // in the list.
        fc.findViewById(R.id.fc_back_btn).performClick();
        PaintTest.back(paint, fc);
        TestSupport.idle();
        // Neither return starts a new screen or adds a cell to the panel.
        assertNull(shadowOf(paint).peekNextStartedActivityForResult());
        assertEquals(0, PaintTest.panel(paint).getChildCount());
    }

    @Test
    public void wholeSentenceTakesAHundredCharactersPunctuationIncluded() {
        // IatActivity is started directly with the dictation request code, without PaintActivity.
        IatActivity iat = Robolectric.buildActivity(IatActivity.class,
                new Intent().putExtra("reqType", FcConst.REQUEST_IAT)).setup().get();
        String ninetyNine = "猫".repeat(99);
        // 99 characters plus two full stops make 101, one over the cap, which shows that
        // punctuation counts toward the limit.
        PaintTest.say(ninetyNine + "。。");
        // The negative button is the whole-sentence choice, as in PaintTest.speakWhole.
        PaintTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowToast.showedToast("整句搜索的字数不能超过100个,请重新说话"));
        assertFalse(iat.isFinishing());

        // 99 + 1 = 100 characters, exactly at the cap, is accepted.
        PaintTest.say(ninetyNine + "。");   // the dialog shows again; what was said before is forgotten
        PaintTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(iat.isFinishing());
        // "2" is the type this whole-sentence result carries, and the sentence comes back with its
        // trailing full stop removed.
        assertEquals("2", shadowOf(iat).getResultIntent().getStringExtra("fctype"));
        assertEquals(List.of(ninetyNine), shadowOf(iat).getResultIntent().getStringArrayListExtra("fc"));
    }
}
