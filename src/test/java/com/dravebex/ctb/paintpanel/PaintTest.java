/*
 * End-to-end Robolectric tests of voice painting in PaintActivity: each test stores works for one
 * painter, drives PaintActivity through its child screens, and then checks the cells of the paint
 * panel. Child screens are never launched for real. next() builds the activity that PaintActivity
 * asked for from the recorded intent and checks its class and request code, and back() feeds that
 * screen's finished result into PaintActivity, so the two are always called in that order. say()
 * and press() act on the latest dialog shown, while cells() and picture() poll until the
 * asynchronous searches and image loads have finished. The painter is registered once and its id
 * is kept in the static uid.
 */
package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aviary.android.feather.FeatherActivity;
import com.dravebex.ctb.paintpanel.biz.dtos.CtblastsInfoDto;
import com.dravebex.ctb.paintpanel.biz.dtos.ImgSearchResult;
import com.dravebex.ctb.paintpanel.biz.service.BlastsService;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.AviaryActivity;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.view.ImageViewBorder;
import com.dravebex.ctb.paintpanel.view.MyTextView;
import com.dravebex.iflytek.constant.FcConst;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Voice painting from PaintActivity: dictation, splitting, picture search, cells, editing, publishing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    /**
     * Static, because JUnit creates a new instance for every test and the painter should be
     * registered only once.
     */
    private static String uid;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    @Before
    public void painter() {
        if (uid == null) {
            // Registers a user under the name TestSupport.name builds from "painter" and keeps the
            // returned id for the whole class.
            uid = WallTest.user(TestSupport.name("painter"));
        }
    }

    static PaintActivity paint() {
        // setup() runs create, start, resume and visible, so the views and their click listeners
        // exist before a test clicks them.
        return Robolectric.buildActivity(PaintActivity.class).setup().get();
    }

    /** Starts the screen paint asked for, as it asked; returns it. */
    static <T extends Activity> T next(PaintActivity paint, Class<T> type, int requestCode) {
        // Getting the next started activity consumes the recorded start, so a second call sees the
        // start after it.
        ShadowActivity.IntentForResult started = shadowOf(paint).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to paint. */
    static void back(PaintActivity paint, Activity done) {
        // A screen that has not finished has no final result yet, so a flow that leaves it open
        // fails here instead of delivering stale data.
        assertTrue(done.isFinishing());
        // done.getIntent() is the intent PaintActivity started it with, which is what lets
        // receiveResult match the pending request code.
        shadowOf(paint).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Says text into the dictation dialog IatActivity shows. */
    static void say(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        // Idling lets the posted handling of the text run, so the next dialog is already showing
        // when a test looks it up.
        TestSupport.idle();
    }

    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.idle();
    }

    /** Speak, then the whole-sentence answer: the sentence is searched as it is. */
    static void speakWhole(PaintActivity paint, String sentence) {
        paint.findViewById(R.id.paint_speak_btn).performClick();
        IatActivity iat = next(paint, IatActivity.class, FcConst.REQUEST_IAT);
        say(sentence);
        // Negative is the whole-sentence answer; split() uses positive and the association test
        // uses neutral.
        press(DialogInterface.BUTTON_NEGATIVE);
        back(paint, iat);
    }

    /** In the dictation paint started: says the sentence, splits it; returns the phrase screen paint starts. */
    static FcActivity split(PaintActivity paint, String sentence) {
        IatActivity iat = next(paint, IatActivity.class, FcConst.REQUEST_IAT);
        say(sentence);
        press(DialogInterface.BUTTON_POSITIVE);
        back(paint, iat);
        // PaintActivity starts FcActivity only after an asynchronous split, so wait until the
        // start is recorded. Peek leaves it in place for next() to consume.
        TestSupport.waitFor(() -> shadowOf(paint).peekNextStartedActivityForResult() != null);
        return next(paint, FcActivity.class, FcConst.REQUEST_FC);
    }

    static LinearLayout panel(PaintActivity paint) {
        return paint.findViewById(R.id.paint_panel);
    }

    /** Waits for the cells and their pictures; returns the keywords of the cells. */
    static String cells(PaintActivity paint, int count) {
        // Cells are added asynchronously as search results arrive, so wait until exactly count
        // cells exist.
        TestSupport.waitFor(() -> panel(paint).getChildCount() == count);
        StringBuilder keywords = new StringBuilder();
        for (int i = 0; i < count; i++) {
            RelativeLayout cell = (RelativeLayout) panel(paint).getChildAt(i);
            // Each cell's tag is its ImgSearchResult, and the keyword read from it is the text
            // that was searched.
            keywords.append(((ImgSearchResult) cell.getTag()).getKeyword()).append(' ');
            // A cell's bitmap loads after the cell appears, so each picture is awaited in turn.
            TestSupport.waitFor(() -> picture(cell) != null);
        }
        // Every keyword is followed by a space; trim removes the last one, giving for example "蜻蜓
        // 荷叶".
        return keywords.toString().trim();
    }

    static ImageViewBorder image(PaintActivity paint, int i) {
        // Child 0 of a cell is its picture; wordsOnAPicture shows that child 1 holds the caption.
        return (ImageViewBorder) ((RelativeLayout) panel(paint).getChildAt(i)).getChildAt(0);
    }

    /** The picture of a cell, or of an ImageView. */
    static Bitmap picture(View view) {
        // Accepts either a whole cell, by taking its first child, or the ImageView itself.
        ImageView image = (ImageView) (view instanceof RelativeLayout ? ((RelativeLayout) view).getChildAt(0) : view);
        BitmapDrawable d = (BitmapDrawable) image.getDrawable();
        // Null until a bitmap has been loaded into the view.
        return d == null ? null : d.getBitmap();
    }

    /** Whether the large view holds a picture that wide (Robolectric's ViewAnimator shadow keeps its own
     *  displayed child, so ImageSwitcher always fills the same child here: look at both). */
    static boolean shows(ImageSwitcher switcher, int width) {
        for (int i = 0; i < switcher.getChildCount(); i++) {
            Bitmap b = picture(switcher.getChildAt(i));
            if (b != null && b.getWidth() == width) {
                return true;
            }
        }
        return false;
    }

    /** Taps a picture as a finger would: ImageViewBorder hides both bars, the pick shows the picture bar. */
    static ImageViewBorder pick(PaintActivity paint, int i) {
        ImageViewBorder image = image(paint, i);
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at the same point is a tap, well short of a long
        // press.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idle();
        // Selecting a picture swaps the bottom bars: the picture bar (paint_panel_bottom_2) shows
        // and the main bar hides.
        assertTrue(image.isSelected());
        assertEquals(View.VISIBLE, paint.findViewById(R.id.paint_panel_bottom_2).getVisibility());
        assertEquals(View.GONE, paint.findViewById(R.id.paint_panel_bottom).getVisibility());
        return image;
    }

    @Test
    public void splitThenPickPhrasesThenSearchGivesACellPerPhrase() {
        // Only two of the three phrases have a matching work, so "飞过" adds no cell and two cells
        // remain.
        work(uid, "蜻蜓");
        work(uid, "荷叶");
        PaintActivity paint = paint();
        paint.findViewById(R.id.paint_speak_btn).performClick();
        FcActivity fc = split(paint, "蜻蜓飞过荷叶");
        // The split of "蜻蜓飞过荷叶" arrives at FcActivity as three phrases.
        assertEquals(List.of("蜻蜓", "飞过", "荷叶"), fc.getIntent().getStringArrayListExtra("fclist"));
        fc.findViewById(R.id.fc_search_btn).performClick();
        back(paint, fc);
        // Search is pressed without any edits, so all three phrases are searched.
        assertEquals("蜻蜓 荷叶", cells(paint, 2));
    }

    @Test
    public void wholeSentenceIsSearchedAsItIs() {
        work(uid, "一只小狗在跑");
        PaintActivity paint = paint();
        // Punctuation is dropped before the search: "一只小狗，在跑。" is searched as "一只小狗在跑".
        speakWhole(paint, "一只小狗，在跑。");
        assertEquals("一只小狗在跑", cells(paint, 1));

        speakWhole(paint, "没有这种图片的句子");
        // A sentence with no matching work only shows a toast; the existing cell stays and no new
        // one is added.
        TestSupport.waitFor(() -> "没有找到图片，请换个说法".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, panel(paint).getChildCount());
    }

    @Test
    public void associationSearchesTheRelevantKeys() {
        work(uid, "熊猫吃竹子");
        PaintActivity paint = paint();
        paint.findViewById(R.id.paint_speak_btn).performClick();
        IatActivity iat = next(paint, IatActivity.class, FcConst.REQUEST_IAT);
        say("熊猫吃");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // 重说
        say("熊猫");
        // Neutral is the association answer: the shorter "熊猫" still finds the work stored as
        // "熊猫吃竹子", and one cell results.
        press(DialogInterface.BUTTON_NEUTRAL);
        back(paint, iat);
        assertEquals("熊猫吃竹子", cells(paint, 1));
    }

    @Test
    public void changePictureThroughPicViewFromItsNextPage() {
        // Five works match "金鱼", four of them 64x16. The cell takes a 64-wide one, and the strip's
        // first page holds four, so the remaining work is alone on the next page; it is 40 wide,
        // as the wait below shows.
        work(uid, "金鱼1");
        for (int i = 2; i <= 5; i++) {
            work(uid, "金鱼" + i, 64, 16);
        }
        PaintActivity paint = paint();
        speakWhole(paint, "金鱼");
        cells(paint, 1);
        assertEquals(64, picture(panel(paint).getChildAt(0)).getWidth());
        pick(paint, 0);
        paint.findViewById(R.id.paint_change_btn).performClick();
        PicViewActivity view = next(paint, PicViewActivity.class, PaintConst.REQUEST_PIC_VIEW);
        // The title of the large view is the keyword of the picked cell.
        assertEquals("金鱼", TestSupport.texts(view.findViewById(R.id.image_switcher_title)).get(0));
        ImageSwitcher switcher = view.findViewById(R.id.image_switcher);
        TestSupport.waitFor(() -> shows(switcher, 64));
        LinearLayout strip = view.findViewById(R.id.movieLayout);
        // The strip's first page holds four pictures.
        assertEquals(4, strip.getChildCount());

        // swipe the strip to its end, then pull it past: the next page (the fifth goldfish) replaces it
        View pull = view.findViewById(R.id.pull_refresh_horizontalscrollview);
        long t = SystemClock.uptimeMillis();
        // Each round presses near the right end, drags far past the left edge and releases. t
        // grows by 500 ms per event so every event comes later than the one before. The first
        // round scrolls the strip to its end and the second, starting there, pulls past it.
        for (int i = 0; i < 2; i++) {
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 270}, {MotionEvent.ACTION_MOVE, -300},
                    {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, e[0], e[1], 50, 0));
            }
            // One second of idling lets the scroll and the refresh run between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The next page replaces the strip's children rather than adding to them, which leaves a
        // single child.
        TestSupport.waitFor(() -> strip.getChildCount() == 1);
        strip.getChildAt(0).findViewById(R.id.picview_hsv_image).performClick();
        TestSupport.waitFor(() -> shows(switcher, 40));
        // Clicking the large view accepts the shown picture and finishes PicViewActivity with it.
        switcher.performClick();
        back(paint, view);
        // The cell now holds the 40-wide picture chosen from the second page.
        TestSupport.waitFor(() -> picture(panel(paint).getChildAt(0)).getWidth() == 40);
    }

    @Test
    public void wordsOnAPicture() {
        work(uid, "海鸥");
        PaintActivity paint = paint();
        speakWhole(paint, "海鸥");
        cells(paint, 1);
        pick(paint, 0);
        paint.findViewById(R.id.paint_words_btn).performClick();
        IatActivity iat = next(paint, IatActivity.class, FcConst.REQUEST_TEXT);
        say("飞呀飞");
        // The dictated text opens an input dialog whose field can still be edited. The edited
        // text, not the dictated one, ends up on the picture.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_publish)).setText("飞呀飞!");
        press(DialogInterface.BUTTON_POSITIVE);
        back(paint, iat);
        View words = ((RelativeLayout) panel(paint).getChildAt(0)).getChildAt(1);
        assertEquals("飞呀飞!", ((MyTextView) words).getText().toString());
        // Once the words are added, the main bar is back.
        assertEquals(View.VISIBLE, paint.findViewById(R.id.paint_panel_bottom).getVisibility());
    }

    @Test
    public void editThroughAviary() throws Exception {
        // The editor's output goes to external storage, which must report itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        work(uid, "松鼠", 48, 24);
        PaintActivity paint = paint();
        speakWhole(paint, "松鼠");
        cells(paint, 1);
        Bitmap before = picture(panel(paint).getChildAt(0));
        pick(paint, 0);
        paint.findViewById(R.id.paint_edit_btn).performClick();
        // FeatherActivity has finished after setup, and its result gives the cell a new bitmap
        // that keeps the 48x24 size.
        back(paint, next(paint, FeatherActivity.class, PaintConst.REQUEST_AVIARY_FEATURE));
        Bitmap after = picture(panel(paint).getChildAt(0));
        assertNotSame(before, after);
        assertEquals(48, after.getWidth());
        assertEquals(24, after.getHeight());

        // with no output path given, the editor writes into Pictures/aviary
        Method start = AviaryActivity.class.getDeclaredMethod("startFeather", Uri.class, String.class);
        // startFeather is not public; invoking it on paint works because PaintActivity is an
        // AviaryActivity. The null second argument is the missing output path.
        start.setAccessible(true);
        start.invoke(paint, Uri.parse("file:///tmp/in.jpg"), null);
        Uri output = shadowOf(paint).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aviary");
        assertEquals(folder, new File(output.getPath()).getParentFile());
    }

    @Test
    public void publishPutsTheWorkFirstOnTheNewestWallAndItsTitleFindsIt() throws Exception {
        work(uid, "鲸鱼");
        PaintActivity paint = paint();
        speakWhole(paint, "鲸鱼");
        // Two identical searches give two cells, so publishing has two pictures to compose.
        speakWhole(paint, "鲸鱼");
        cells(paint, 2);
        paint.findViewById(R.id.paint_publish_btn).performClick();
        // With no user logged in, publish opens LoginDialog instead of asking for a title.
        assertEquals(LoginDialog.class.getName(), shadowOf(paint).getNextStartedActivity().getComponent().getClassName());

        // Logs the painter in, so the second press goes on to ask for the title.
        SettingUtility.setUid(uid, "painter");
        paint.findViewById(R.id.paint_publish_btn).performClick();
        // The title is asked for by dictation under its own request code.
        IatActivity iat = next(paint, IatActivity.class, FcConst.REQUEST_PULISH_TXT);
        say("大海里的鲸鱼");
        // say() already clicked the dialog's positive button, so the title is submitted without a
        // separate answer.
        back(paint, iat);
        TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first entry of the newest list is the work just published.
        CtblastsInfoDto first = BlastsService.getNewsBlastsList(1, 3).get(0);
        assertEquals("大海里的鲸鱼", first.ctInfoName);
        // The large image and the thumbnail are stored under keys with different prefixes.
        assertTrue(first.url.startsWith("large_image_") && first.tburl.startsWith("thumbnail_"));
        // the two cells composed top to bottom; the thumbnail fitted into the publish size
        try (InputStream large = new URL(OSSObjectHelper.getPublishSrcUrl(first.url)).openStream();
                InputStream thumb = new URL(OSSObjectHelper.getPublishSrcUrl(first.tburl)).openStream()) {
            Bitmap work = BitmapFactory.decodeStream(large), tb = BitmapFactory.decodeStream(thumb);
            // The large image has the panel's exact size, with the two cells stacked top to
            // bottom.
            assertEquals(panel(paint).getWidth() + "x" + panel(paint).getHeight(), work.getWidth() + "x" + work.getHeight());
            // The thumbnail is scaled to fit 180x240 with one side on the bound. For example, a
            // 480x800 panel scales by min(180/480, 240/800) = 0.3, giving 144x240.
            assertTrue(tb.getWidth() <= 180 && tb.getHeight() <= 240 && (tb.getWidth() == 180 || tb.getHeight() == 240));
        }
        // saying a word of the title finds the work
        speakWhole(paint, "大海");
        // The search for "大海" adds a third cell.
        cells(paint, 3);
        // That cell's first result carries the published work's key, so a single word of the title
        // found the work.
        assertEquals(first.url, ((ImgSearchResult) panel(paint).getChildAt(2).getTag()).getAllData().get(0).aliyunKey);
    }
}
