/*
 * Robolectric tests for the account screens, against a server started once through
 * TestSupport.server. They cover registration, login, the sliding menu in both login states with
 * logout, and password change. Each test builds activities, types into fields, clicks and waits
 * for the expected toast text. It then checks the uid and cookie stored in SettingUtility and
 * which activity was started next. Expected texts come from resources, so the tests follow the
 * app's wording.
 */
package com.dravebex.ctb.paintpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.plug.SlidingMenuActivity;
import com.dravebex.ctb.paintpanel.util.SettingUtility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Register, log in, the menu and log out, password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.server();
    }

    static String str(int id) {
        // Reads resource text through the application, so expected messages match what the app
        // shows.
        return MainApplication.getInstance().getString(id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void clickFor(Activity a, int id, String toast) {
        clickFor(a.findViewById(id), toast);
    }

    /** Clicks and waits for a toast with this text. */
    static void clickFor(View v, String toast) {
        // Clearing first means a toast left over from an earlier click cannot satisfy the wait.
        ShadowToast.reset();
        v.performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The class of the next activity started (from any context), or null. */
    static String next() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // not yet checked, and a null result proves nothing new was started.
        Intent next = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private RegUserActivity reg(String name, String pw, String pw2) {
        // Each call builds a fresh screen, so field clearing from one case does not carry into the
        // next.
        RegUserActivity a = Robolectric.buildActivity(RegUserActivity.class).setup().get();
        type(a, R.id.reg_user_edit, name);
        type(a, R.id.reg_password_edit, pw);
        type(a, R.id.reg_password2_edit, pw2);
        return a;
    }

    @Test
    public void registerChecksFieldsThenRegistersAndOpensMain() {
        // Checks run in order: empty fields, then the 3-to-16 name rule, then matching passwords.
        // A failed check clears only the field at fault.
        RegUserActivity a = reg("", "pw1", "pw1");
        clickFor(a, R.id.user_reg_submmit, str(R.string.regEmptyError));
        a = reg("ab", "pw1", "pw1");
        clickFor(a, R.id.user_reg_submmit, str(R.string.regNameError));
        assertEquals("", text(a, R.id.reg_user_edit));
        a = reg("acc_reg1", "pw1", "pw2");
        clickFor(a, R.id.user_reg_submmit, str(R.string.regPasswordError));
        assertEquals("", text(a, R.id.reg_password2_edit));
        assertEquals("pw1", text(a, R.id.reg_password_edit));

        a = reg("acc_reg1", "pw1", "pw1");
        clickFor(a, R.id.user_reg_submmit, str(R.string.regUserSuccess));
        assertFalse(SettingUtility.getUid().isEmpty());
        assertEquals(0, UserService.userinfoget(SettingUtility.getUid()).sex);   // 男, the untouched choice
        assertFalse(SettingUtility.getCookie().isEmpty());
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void registerTriesLoginFirstThenRegistration() {
        // The account is created directly through the service, so the screen meets a name that
        // already exists.
        UserService.userreg("acc_reg2", "pw2", 1);
        RegUserActivity a = reg("acc_reg2", "pw2", "pw2");
        // With the same name and password, the screen reports the repeat and starts nothing.
        clickFor(a, R.id.user_reg_submmit, str(R.string.regUserisepeat));
        assertNull(next());
        a = reg("acc_reg2", "other", "other");
        // With the same name and another password, registration fails and no uid is stored.
        clickFor(a, R.id.user_reg_submmit, str(R.string.regUserFail));
        assertEquals("", SettingUtility.getUid());
    }

    @Test
    public void loginChecksStoresAndRefillsTheAccount() {
        String uid = (String) UserService.userreg("acc_login", "pwL", 0).get("userid");
        LoginDialog a = Robolectric.buildActivity(LoginDialog.class).setup().get();
        // An empty account and then an empty password are each refused with their hint texts.
        clickFor(a, R.id.login_btn_login, str(R.string.login_username_hint));
        type(a, R.id.login_account, "acc_login");
        clickFor(a, R.id.login_btn_login, str(R.string.login_password_hint));
        type(a, R.id.login_password, "bad");
        // A wrong password must leave the uid unset.
        clickFor(a, R.id.login_btn_login, str(R.string.msg_login_error));
        assertEquals("", SettingUtility.getUid());
        type(a, R.id.login_password, "pwL");
        clickFor(a, R.id.login_btn_login, str(R.string.msg_login_success));
        assertEquals(uid, SettingUtility.getUid());
        assertFalse(SettingUtility.getCookie().isEmpty());
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(a.isFinishing());

        // the account is refilled; the password is not kept
        a = Robolectric.buildActivity(LoginDialog.class).setup().get();
        assertEquals("acc_login", text(a, R.id.login_account));
        // Concatenating makes one assertion require both the field and the stored "pwd" value to
        // be empty.
        assertEquals("", text(a, R.id.login_password) + SettingUtility.getSharedString("pwd"));
        a.findViewById(R.id.regist).performClick();
        assertEquals(RegUserActivity.class.getName(), next());
    }

    private static List<String> items(Activity menu) {
        ListView list = menu.findViewById(android.R.id.list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first text in each row view is taken as the item title.
            out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    private static void clickItem(Activity menu, String title) {
        ListView list = menu.findViewById(android.R.id.list);
        int i = items(menu).indexOf(title);
        // The same index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void menuListsItemsByLoginStateLogsInAndOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu_btn).performClick();
        // The intent the main screen started is handed to the builder, so the menu runs with
        // exactly that intent.
        ActivityController<SlidingMenuActivity> c = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SlidingMenuActivity menu = c.get();
        String paint = str(R.string.paint_toolbar_speak), login = str(R.string.login_button_name);
        String info = str(R.string.userinfo), exit = str(R.string.main_toolbar_exit);
        // When logged out, the menu offers only painting and login.
        assertEquals(List.of(paint, login), items(menu));

        clickItem(menu, login);
        assertEquals(LoginDialog.class.getName(), next());
        // Setting the uid directly marks the user as logged in; pause then resume must rebuild the
        // list to show user info and exit.
        SettingUtility.setUid("7", "acc_menu");   // logged in there
        c.pause().resume();
        assertEquals(List.of(paint, info, exit), items(menu));

        clickItem(menu, info);
        Intent own = shadowOf(menu).getNextStartedActivity();
        assertEquals(UserinfoActivity.class.getName(), own.getComponent().getClassName());
        assertNull(own.getExtras());

        clickItem(menu, exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.zx_user), shadowOf(ask).getTitle().toString());
        // Confirming logout must show the success toast, open the login screen and, after resume,
        // bring back the logged-out items.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !ask.isShowing());
        assertEquals(str(R.string.zx_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginDialog.class.getName(), next());
        c.pause().resume();
        assertEquals(List.of(paint, login), items(menu));

        clickItem(menu, paint);
        assertEquals(PaintActivity.class.getName(), next());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void passwordChecksFieldsAndChangesIt() {
        // A fresh account is registered and made current, so the screen edits a known password.
        String uid = (String) UserService.userreg("acc_pwd", "oldpw", 0).get("userid");
        SettingUtility.setUid(uid, "acc_pwd");
        UserinfoPwdActivity a = Robolectric.buildActivity(UserinfoPwdActivity.class,
                UserinfoPwdActivity.newIntent(UserService.userinfoget(uid))).setup().get();
        assertEquals("acc_pwd", text(a, R.id.username));
        // Focus is set by hand because setText does not move it.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.start_password_edit));
        // With all fields empty, the empty-field error comes first.
        clickFor(a, R.id.pwd_head_save_button, str(R.string.regEmptyError));
        type(a, R.id.start_password_edit, "wrongpw");
        type(a, R.id.reg_password_edit, "newpw1");
        type(a, R.id.reg_password2_edit, "newpw2");
        clickFor(a, R.id.pwd_head_save_button, str(R.string.regPasswordError));
        // A mismatch clears both new-password fields, and the concatenation checks both at once.
        assertEquals("", text(a, R.id.reg_password_edit) + text(a, R.id.reg_password2_edit));
        type(a, R.id.reg_password_edit, "newpw1");
        type(a, R.id.reg_password2_edit, "newpw1");
        // With matching new passwords, a wrong old password is refused with modPwdFail.
        clickFor(a, R.id.pwd_head_save_button, str(R.string.modPwdFail));
        type(a, R.id.start_password_edit, "oldpw");
        clickFor(a, R.id.pwd_head_save_button, str(R.string.modPwdSuccess));
        // The change must take effect for login: the old password no longer works, and the new one
        // returns the same uid.
        assertNull(UserService.userlogin("acc_pwd", "oldpw"));
        assertEquals(uid, UserService.userlogin("acc_pwd", "newpw1").get("userid"));
    }
}
