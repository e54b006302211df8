/*
 * Robolectric tests of the user screens: the user page (UserinfoActivity) with its header, works
 * list and follow button, the friends list, the profile page with its signature dialog, and the
 * avatar flow from camera or gallery through cropping and upload. Each test registers its own
 * users and works through the services directly, logs one user in with SettingUtility.setUid,
 * builds the screen, and polls with TestSupport.waitFor because headers and lists load in the
 * background. Lists are read through their adapters with header and footer rows subtracted, so
 * counts are data rows only. Screens the tests start are checked by class name and extras, and
 * only CropPictureActivity is actually run.
 */
package com.dravebex.ctb.paintpanel;

import static com.dravebex.ctb.paintpanel.AccountTest.clickFor;
import static com.dravebex.ctb.paintpanel.AccountTest.text;
import static com.dravebex.ctb.paintpanel.TestSupport.jpeg;
import static com.dravebex.ctb.paintpanel.TestSupport.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.service.MyService;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.ImageWallInfoFragment;
import com.dravebex.ctb.paintpanel.plug.UserAvatarDialog;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The user page, friends, profile and avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    static void put(String bucket, String key) {
        // Stores a 64x48 JPEG under key in bucket, so that image loads for that key succeed.
        TestSupport.putObject(bucket, key, "image/jpeg", jpeg(64, 48));
    }

    /** Registers a user with n works (pictures in the object store) and returns the id. */
    static String user(String name, int works) {
        // userreg returns a map whose "userid" entry is the new id. The profile test below shows
        // the 0 as "男".
        String uid = (String) UserService.userreg(name, "pw", 0).get("userid");
        for (int i = 0; i < works; i++) {
            // Work names are the user name plus an index, for example pro_own0 to pro_own5.
            work(uid, name + i);
        }
        return uid;
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns; any
        // other id must already be a ListView.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static int rows(ListView l) {
        // The adapter's count includes header and footer views, so subtracting them leaves data
        // rows, for example 7 - 1 - 1 = 5.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static View row(ListView l, int i) {
        // Builds the row through the adapter at position headers + i, which gives a view even when
        // that row is not on screen.
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    @Test
    public void ownPageShowsInfoAndWorksAndOpensTheRest() {
        // Six works and a mutual follow with fan, which give the counts 6, 1 and 1 asserted below.
        String uid = user("pro_own", 6), fan = user("pro_fan", 0);
        SettingUtility.setUid(uid, "pro_own");
        MyService.follow(fan, uid);
        MyService.follow(uid, fan);
        UserService.userinfoIntrstormod(uid, "hello");
        put("ctblasts-image-usericon", "pro_own_icon.jpg");
        UserService.userinfomod(uid, "pro_own_icon.jpg");

        UserinfoActivity a = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        ListView l = list(a, android.R.id.list);
        // The first page holds five of the six works, and the header must have loaded the name.
        TestSupport.waitFor(() -> rows(l) == 5 && "pro_own".equals(text(a, R.id.username)));
        assertEquals("hello", text(a, R.id.intrstor));
        assertEquals("6 1 1", text(a, R.id.ctblasts_count) + " " + text(a, R.id.friends_count) + " "
                + text(a, R.id.fans_count));
        // Pulling up loads the next page, which brings the sixth work.
        a.onPullUpToRefresh(null);
        TestSupport.waitFor(() -> rows(l) == 6);

        // The avatar gets its click listener once the header data arrives, so the test waits
        // before clicking it.
        TestSupport.waitFor(() -> a.findViewById(R.id.userinfo_avatar).hasOnClickListeners());
        a.findViewById(R.id.userinfo_avatar).performClick();
        // The avatar dialog is added under the empty tag.
        TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") instanceof UserAvatarDialog);

        ((ViewGroup) a.findViewById(R.id.userinfo_follow_layout)).getChildAt(0).performClick();
        assertEquals(UserinfoProfileActivity.class.getName(), AccountTest.next());
        a.findViewById(R.id.friends_count_layout).performClick();
        // The friends screen is read from the application's shadow because it is started from the
        // application.
        Intent friends = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        assertEquals(UserinfoFriendsActivity.class.getName(), friends.getComponent().getClassName());
        // The page's user id is passed under "userid".
        assertEquals(uid, friends.getStringExtra("userid"));

        View r = row(l, 0);
        clickFor(r.findViewById(R.id.wall_btn_like), "点赞成功");
        r.findViewById(R.id.wall_btn_share).performClick();
        assertEquals(ShareActivity.class.getName(), AccountTest.next());
        r.findViewById(R.id.wall_btn_discuz).performClick();
        assertEquals(WriteCommentActivity.class.getName(), AccountTest.next());
        // A fresh row is built on every poll until it contains large_image_1.
        TestSupport.waitFor(() -> row(l, 0).findViewById(R.id.large_image_1) != null);
        row(l, 0).findViewById(R.id.large_image_1).performClick();
        assertEquals(ImageWallInfoFragment.class.getName(), AccountTest.next());
    }

    @Test
    public void someoneElsesPageFollowsAndUnfollows() {
        String me = user("pro_me", 0), her = user("pro_her", 0);
        SettingUtility.setUid(me, "pro_me");
        UserinfoActivity a = Robolectric.buildActivity(UserinfoActivity.class, UserinfoActivity.newIntent(her))
                .setup().get();
        ViewGroup follow = a.findViewById(R.id.userinfo_follow_layout);
        // Viewing her page while logged in as me: the follow layout offers "加关注", and she has no
        // works, so the no-data line shows.
        TestSupport.waitFor(() -> TestSupport.texts(follow).equals(List.of("加关注"))
                && TestSupport.texts(a.getWindow().getDecorView()).contains("亲，没找到数据！"));
        clickFor(follow.getChildAt(0), AccountTest.str(R.string.followSuccess));
        // Following turns the label into "取消关注", and unfollowing turns it back.
        assertEquals(List.of("取消关注"), TestSupport.texts(follow));
        clickFor(follow.getChildAt(0), AccountTest.str(R.string.un_followSuccess));
        assertEquals(List.of("加关注"), TestSupport.texts(follow));

        // Her first work comes with the next pull: the "no data" line goes.
        work(her, "pro_her_first");
        a.onPullUpToRefresh(null);
        TestSupport.waitFor(() -> TestSupport.texts(a.getWindow().getDecorView()).contains("pro_her_first"));
        // empty_list_view is private, so it is read by reflection. It keeps its text but is hidden
        // once rows exist.
        View noData = ReflectionHelpers.getField(a, "empty_list_view");
        assertEquals("亲，没找到数据！", ((TextView) noData).getText().toString());
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void pageOfNoOneOrWithoutANetworkOpens() {
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on another thread ends up in the default handler; collecting it
        // there lets the test see a crash that would otherwise go unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            UserinfoActivity b = Robolectric.buildActivity(UserinfoActivity.class,
                    UserinfoActivity.newIntent("nobody")).setup().get();
            TestSupport.waitFor(() -> TestSupport.texts(b.getWindow().getDecorView()).contains("亲，没找到数据！"));
            assertEquals(List.of(), crashes);   // the user's task ran before the works' one, and ended
        } finally {
            // Restores the previous handler so that later tests keep normal crash handling.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, so the next screen starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Passing means setup completes without throwing while offline.
        Robolectric.buildActivity(UserinfoActivity.class).setup();   // its header was never built
    }

    @Test
    public void friendsPageAndFollowButtonsTurn() {
        // me follows star, who has six works; the first page gives five rows and the pull-up gives
        // the sixth.
        String me = user("pro_fr_me", 0), star = user("pro_fr_star", 6);
        SettingUtility.setUid(me, "pro_fr_me");
        MyService.follow(me, star);
        ActivityController<UserinfoFriendsActivity> c = Robolectric.buildActivity(UserinfoFriendsActivity.class,
                UserinfoFriendsActivity.newIntent(me, 12)).create();
        c.get().onPullUpToRefresh(null);   // while page 1 loads: it is not asked for again
        // Finishes the lifecycle that create() began, after the early pull.
        UserinfoFriendsActivity a = c.start().postCreate(null).resume().visible().get();
        ListView l = list(a, R.id.pull_refresh_list);
        TestSupport.waitFor(() -> rows(l) == 5);
        a.onPullUpToRefresh(null);
        TestSupport.waitFor(() -> rows(l) == 6);

        View r = row(l, 0);
        ImageView btn = r.findViewById(R.id.follow_btn);
        // getCreatedFromResId shows which drawable the button holds: followed, because me follows
        // star.
        assertEquals(R.drawable.followed, shadowOf(btn.getDrawable()).getCreatedFromResId());
        clickFor(btn, "取消关注成功");
        assertEquals(R.drawable.follow, shadowOf(btn.getDrawable()).getCreatedFromResId());
        // The "加关注" label starts with a space, while "取消关注" does not.
        assertEquals(" 加关注", AccountTest.text(r, R.id.follow_label));
        clickFor(btn, "关注成功");
        assertEquals(R.drawable.followed, shadowOf(btn.getDrawable()).getCreatedFromResId());
        assertEquals("取消关注", AccountTest.text(r, R.id.follow_label));

        r.findViewById(R.id.wall_image_user_pic).performClick();
        Intent page = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        // The user page's intent carries star under "usernameid", a different key from the
        // "userid" the friends intent uses.
        assertEquals(star, page.getStringExtra("usernameid"));
    }

    @Test
    public void profileShowsUserSavesSignatureOpensPassword() {
        String uid = user("pro_prof", 0);
        SettingUtility.setUid(uid, "pro_prof");
        UserService.userinfoIntrstormod(uid, "old words");
        UserinfoProfileActivity a = Robolectric.buildActivity(UserinfoProfileActivity.class,
                UserinfoProfileActivity.newIntent(UserService.userinfoget(uid))).setup().get();
        // The profile shows the name, the sex stored at registration as 0 and the signature.
        assertEquals("pro_prof 男 old words", AccountTest.text(a, R.id.username) + " "
                + AccountTest.text(a, R.id.sex_text) + " " + AccountTest.text(a, R.id.intrstor));
        a.findViewById(R.id.intrstor_layout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the field empty is refused with a toast. Both intrstor_layout and
        // intrstor_clickable open this dialog.
        clickFor(d.getButton(DialogInterface.BUTTON_POSITIVE), "个性签名不能为空!");
        a.findViewById(R.id.intrstor_clickable).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.intrstor_publish)).setText("new words");
        clickFor(d.getButton(DialogInterface.BUTTON_POSITIVE), "个性签名修改成功");
        assertEquals("new words", AccountTest.text(a, R.id.intrstor));
        MemCacheManage.UPDATE_CACHE_FLAG++;
        // The saved signature reaches the server, not only the screen.
        assertEquals("new words", UserService.userinfoget(uid).intrstor);

        a.findViewById(R.id.pwd_layout).performClick();
        assertEquals(UserinfoPwdActivity.class.getName(), AccountTest.next());
    }

    /** Opens the picture choice, picks item which and returns what it starts. */
    private static Intent choose(UserinfoProfileActivity a, int which) {
        a.findViewById(R.id.userinfo_avatar).performClick();
        // The choice dialog appears after a wait. Item 0 is the camera and item 1 the gallery, as
        // the avatar test shows.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        Intent app = shadowOf(a).getNextStartedActivityForResult().intent;
        // Clearing the latest dialog makes the next choose() wait for a new dialog instead of
        // finding this one.
        ShadowAlertDialog.reset();
        return app;
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
        String uid = user("pro_av", 0);
        SettingUtility.setUid(uid, "pro_av");
        put("ctblasts-image-usericon", "pro_av_old.jpg");
        UserService.userinfomod(uid, "pro_av_old.jpg");
        // The old avatar's URL, which the crop intent is expected to carry.
        String old = OSSObjectHelper.getUsericonSrcUrl("pro_av_old.jpg");
        ActivityController<UserinfoProfileActivity> ac = Robolectric.buildActivity(UserinfoProfileActivity.class,
                UserinfoProfileActivity.newIntent(UserService.userinfoget(uid))).setup();
        UserinfoProfileActivity a = ac.get();
        // A 400x300 photo in the cache folder, used as the camera's shot and later as the gallery
        // pick.
        File photo = Files.write(new File(a.getCacheDir(), "photo.jpg").toPath(), jpeg(400, 300)).toFile();

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // A matching ResolveInfo makes the ACTION_IMAGE_CAPTURE intent resolve, as if a camera app
        // were installed.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shot = choose(a, 0);
        // The camera's output Uri points to a MediaStore row, and the row's DATA column gives the
        // file path.
        try (Cursor row = a.getContentResolver().query(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst(); // the camera app writes the photo where the MediaStore entry says
            File shotFile = new File(row.getString(0));
            shotFile.getParentFile().mkdirs();
            Files.copy(photo.toPath(), shotFile.toPath());
        }
        // the screen is re-created while the camera runs, and the camera answers with no intent
        a = ac.recreate().get();
        shadowOf(a).callOnActivityResult(0, Activity.RESULT_OK, null);   // 0: the camera's request
        // After the recreate, the screen still finds the shot and starts cropping it.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop gets the full 400-wide photo, not a thumbnail.
        assertEquals(400, BitmapFactory.decodeFile(crop.getStringExtra("img_path")).getWidth());
        assertEquals(old, crop.getStringExtra("imgserverurl"));
        CropPictureActivity c = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        c.findViewById(R.id.back_image).performClick();
        // Backing out of cropping cancels but still returns the old avatar's URL.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertEquals(old, shadowOf(c).getResultIntent().getStringExtra("imgserverurl"));
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, shadowOf(c).getResultIntent());
        View spinner = a.findViewById(R.id.userinfo_avatar_loading);
        // After a cancelled crop, the loading spinner ends up hidden.
        TestSupport.waitFor(() -> spinner.getVisibility() == View.GONE);
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());   // a failed upload's answer

        Intent pick = choose(a, 1);
        // The gallery choice uses ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());   // cancelled: nothing happens
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picked file's path becomes the crop's "img_path".
        assertEquals(photo.getPath(), crop.getStringExtra("img_path"));
        c = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        CropPictureActivity cropping = c;
        // Submitting crops and uploads, then shows the success toast.
        clickFor(c.findViewById(R.id.crop_submmit), "裁剪上传成功");
        // The crop screen finishes after the upload completes in the background.
        TestSupport.waitFor(cropping::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userinfo_avatar)).getDrawable()).getBitmap();
        // The avatar now shown is square.
        assertEquals(shown.getWidth(), shown.getHeight());

        String key = UserService.userinfoget(uid).logoImgPath;
        // The stored avatar key is new and still ends in ".jpg".
        assertTrue(key, key.endsWith(".jpg") && !key.equals("pro_av_old.jpg"));
        UserinfoActivity page = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        // The user page, built for the logged-in user with the new avatar key, still loads its
        // header.
        TestSupport.waitFor(() -> page.findViewById(R.id.userinfo_avatar).hasOnClickListeners());
    }
}
