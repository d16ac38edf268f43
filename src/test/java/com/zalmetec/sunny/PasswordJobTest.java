/*
 * Covers the forgotten-password and change-password screens, which share the code and password
 * field ids and save through the same menu item. save asks for an SMS code and waits until the
 * harness server records one for that mobile. It then types the code and the two password entries
 * and presses BTN_SAVE. assertLogsIn proves which password the server accepts by logging in again
 * through LoginJobTest.fill. The tests also check toasts, whether each screen finishes, and the
 * login state held by LoginUserHelper.
 */
package com.zalmetec.sunny;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.module.mine.ui.ChangePwdActivity;
import com.zalmetec.sunny.module.mine.ui.ForgetPwdActivity;
import com.zalmetec.sunny.module.mine.ui.LoginActivity;
import com.zalmetec.sunny.module.mine.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password and change password by SMS code; the new password logs in. */
public class PasswordJobTest extends Harness {
    /**
     * Menu item id of the save action on both screens.
     */
    private static final int BTN_SAVE = 12;

    /** Asks for a code, types it and the two entries, then saves from the menu. */
    private void save(Activity a, String mobile, String pwd, String checked) {
        // The code must be requested first, because lastSmsCode stays null until the server has
        // sent one for the mobile.
        a.findViewById(R.id.tv_getcode).performClick();
        waitFor("sms code", () -> server.lastSmsCode(mobile) != null);
        ((EditText) a.findViewById(R.id.et_change_code)).setText(server.lastSmsCode(mobile));
        ((EditText) a.findViewById(R.id.et_change_new)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_change_checked)).setText(checked);
        // Clicks without waiting. Callers either wait for the server's answer or, for mismatched
        // entries, read the local toast at once.
        shadowOf(a).clickMenuItem(BTN_SAVE);
    }

    /**
     * Waits on the login state only, so a rejected password leaves the wait unsatisfied and fails
     * the test.
     */
    private static void assertLogsIn(String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginJobTest.fill(login, MOBILE, pwd);
        // The label carries the password so that a failure shows which password was tried.
        waitFor("login with " + pwd, () -> LoginUserHelper.getHelper().isLogined());
    }

    @Test
    public void forgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_question).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();
        ((EditText) forget.findViewById(R.id.tv_change_mob)).setText(MOBILE);
        save(forget, MOBILE, "654321", "654321");
        waitFor("altered", () -> forget.isFinishing());
        assertEquals("操作成功，请登录", ShadowToast.getTextOfLatestToast());
        // After the reset, the new password must log in.
        assertLogsIn("654321");
    }

    @Test
    public void changePassword() {
        // Changing needs a logged-in user. Afterwards the app logs out and opens LoginActivity, as
        // checked below.
        login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.cli_user_pwd).performClick();
        Intent toChange = shadowOf(info).getNextStartedActivity();
        final ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, toChange).setup().get();
        assertEquals(MOBILE, ((TextView) change.findViewById(R.id.tv_change_mob)).getText().toString());
        save(change, MOBILE, "abcdef", "abcdef");
        waitFor("changed", () -> change.isFinishing());
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginUserHelper.getHelper().isLogined());
        assertLogsIn("abcdef");
    }

    /** A wrong code is refused: both screens stay open for another try, and nobody is logged out. */
    @Test
    public void wrongCodeKeepsScreen() {
        login();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.tv_change_mob)).setText(MOBILE);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent().putExtra("data", MOBILE)).setup().get();
        // No code was ever requested here, so the server must refuse "000000" on both screens in
        // turn.
        for (Activity a : new Activity[]{forget, change}) {
            ((EditText) a.findViewById(R.id.et_change_code)).setText("000000");
            ((EditText) a.findViewById(R.id.et_change_new)).setText("abcdef");
            ((EditText) a.findViewById(R.id.et_change_checked)).setText("abcdef");
            shadowOf(a).clickMenuItem(BTN_SAVE);
            waitFor("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast record so that the second screen's wait cannot pass on the first
            // screen's toast.
            ShadowToast.reset();
            assertFalse(a.isFinishing());
            assertTrue(LoginUserHelper.getHelper().isLogined());
        }
    }

    @Test
    public void mismatchedEntriesRefused() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.tv_change_mob)).setText(MOBILE);
        save(forget, MOBILE, "111111", "222222");
        // The toast is read at once, so the entries are compared locally before any request is
        // made.
        assertEquals("输入不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        // A refused change must leave the original password working.
        assertLogsIn(PWD);
    }
}
