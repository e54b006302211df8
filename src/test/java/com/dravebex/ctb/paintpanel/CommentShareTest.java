/*
 * Drives WriteCommentActivity and ShareActivity under Robolectric with native graphics. Comment
 * tests sign a user in with SettingUtility.setUid and publish a work through TestSupport.work.
 * They then open the writer from a wall row's comment button or with a ctInfoId extra, type, and
 * check error texts, toasts and the comment list the backend returns. Share tests open
 * ShareActivity from a row's share button, tap each platform button and read the notification it
 * posts. WallTest's tapRow and user helpers supply the rows and users.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Writing a comment (emoji, counter, the 140 limit, shared text) and sharing a work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentShareTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    private static WriteCommentActivity writer(Intent intent) {
        // setup runs create, start and resume, so the activity returned has its views and has read
        // the intent.
        return Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentWithAnEmojiIsSentFromARowAndTheScreenCloses() {
        String me = name("writer"), uid = user(me), workName = name("commented");
        SettingUtility.setUid(uid, me);
        work(uid, workName);
        // The comment button on the wall row starts the writer; that started intent is reused
        // because it carries the work's ctInfoId.
        Intent intent = shadowOf(tapRow(workName, R.id.wall_btn_discuz)).getNextStartedActivity();
        WriteCommentActivity activity = writer(intent);
        EditText editor = activity.findViewById(R.id.status_new_content);
        editor.setText("好看");
        editor.setSelection(1);
        // The send label shows how much of 140 is left: two characters typed leave 138.
        assertEquals("138", ((TextView) activity.findViewById(R.id.menu_send)).getText().toString());

        activity.findViewById(R.id.menu_emoticon).performClick();
        GridView emojis = (GridView) ((ViewGroup) activity.findViewById(R.id.smiley_picker)).getChildAt(0);
        assertTrue(emojis.isShown());
        // The first emoji goes in at the cursor, between the two characters; it takes two UTF-16
        // chars, so the cursor moves from 1 to 3.
        emojis.performItemClick(null, 0, 0);
        assertEquals("好😄看", editor.getText().toString());
        assertEquals(3, editor.getSelectionStart());

        activity.findViewById(R.id.send_submmit).performClick();
        // Sending is asynchronous, so the test waits for the success toast; only then must the
        // screen be closing and the comment first in the work's list.
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals("好😄看", CtblastsService.getDiscList(intent.getStringExtra("ctInfoId"), 1, 10).get(0).content);
    }

    @Test
    public void emptyOrOverlongCommentsAreNotSentAndBackWithTextAsks() {
        String me = name("limit"), uid = user(me), ctInfoId = work(uid, name("limited"));
        SettingUtility.setUid(uid, me);
        WriteCommentActivity activity = writer(new Intent().putExtra("ctInfoId", ctInfoId));
        EditText editor = activity.findViewById(R.id.status_new_content);
        // 141 characters, one over the limit: refused with an error on the field instead of a
        // send.
        editor.setText("猫".repeat(140) + "a");
        activity.findViewById(R.id.send_submmit).performClick();
        assertEquals("评论不能超过140字", editor.getError().toString());
        editor.setText("");
        activity.findViewById(R.id.send_submmit).performClick();
        assertEquals("评论内容不能为空", editor.getError().toString());
        // Lets pending work run, so that if either refused text had been sent, it would appear in
        // the list.
        TestSupport.idle();
        assertTrue(CtblastsService.getDiscList(ctInfoId, 1, 10).isEmpty());

        editor.setText("还没写完");
        // Backing out with unsent text asks in a dialog instead of finishing.
        activity.onBackPressed();
        assertEquals("是否发评论", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedTextFillsTheEditorOnlyForASignedInUser() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "分享来的话");
        // With no user signed in, a shared text closes the writer and starts LoginDialog.
        WriteCommentActivity out = writer(send);
        // The manifest must route a text/plain ACTION_SEND to this activity.
        assertEquals(WriteCommentActivity.class.getName(),
                out.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        assertTrue(out.isFinishing());
        assertEquals(LoginDialog.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // Once a uid is set, the same intent fills the editor and puts the cursor at the end of
        // the 5-character text.
        SettingUtility.setUid(user(name("sharer")), "sharer");
        WriteCommentActivity shared = writer(send);
        EditText editor = shared.findViewById(R.id.status_new_content);
        assertEquals("分享来的话", editor.getText().toString());
        assertEquals(5, editor.getSelectionStart());
        shared.findViewById(R.id.send_submmit).performClick();   // the text names no work to comment on
        TestSupport.waitFor(() -> "评论失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a share button and returns the notification text it leaves; the screen closes. */
    private static String share(Intent intent, int button) {
        Activity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        activity.findViewById(button).performClick();
        TestSupport.waitFor(activity::isFinishing);
        return latestNotification(activity);
    }

    private static String latestNotification(Activity activity) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The share result is looked up under this fixed notification id; null means none was
        // posted.
        Notification n = shadowOf(nm).getNotification(165191050);
        return n == null ? null : n.tickerText.toString();
    }

    @Test
    public void eachShareButtonReportsItsResultAsANotificationAndCloses() {
        String workName = name("shared");
        work(user(name("sharer")), workName);
        // The share button starts ShareActivity through the application, so the started intent is
        // read from the application's shadow.
        Intent intent = shadowOf(tapRow(workName, R.id.wall_btn_share).getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("分享成功", share(intent, R.id.share_weibo_btn));
        assertEquals("分享成功", share(intent, R.id.share_qzone_btn));
        // Both chat buttons post the not-installed message instead of success, and still close the
        // screen.
        assertEquals("未安装微信客户端或版本过低，无法分享", share(intent, R.id.share_weixin_btn));
        assertEquals("未安装微信客户端或版本过低，无法分享", share(intent, R.id.share_pengyou_btn));

        ShareActivity canceled = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Calling onCancel directly, as the platform's listener would, must post the canceled
        // notification and close the screen.
        canceled.onCancel(ShareSDK.getPlatform(SinaWeibo.NAME), 9);
        TestSupport.waitFor(canceled::isFinishing);
        assertEquals("分享已取消", latestNotification(canceled));
    }
}
