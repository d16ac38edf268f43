/*
 * Drives the login screen through Robolectric, and each step builds the next activity from the
 * intent the previous screen started. fill types a mobile and password and presses the login
 * button; the password and register tests reuse it. The first test goes from the main screen's
 * head image through login to UserInfoActivity, checks the user that LoginUserHelper holds and the
 * stored preferences, and then logs out from settings. The second test checks the refusal toasts
 * and that the login screen stays open.
 */
package com.zalmetec.sunny;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.mine.ui.LoginActivity;
import com.zalmetec.sunny.module.mine.ui.SettingActivity;
import com.zalmetec.sunny.module.mine.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Login, then the screen that asked for it opens; logout in the settings. */
public class LoginJobTest extends Harness {

    /**
     * Does not wait after the click, so the caller must wait for any reply from the server.
     * Package-visible so that other job tests can log in the same way.
     */
    static void fill(LoginActivity a, String mobile, String pwd) {
        ((EditText) a.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginOpensAskedScreenThenLogout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        // While nobody is logged in, tapping the head must route to LoginActivity rather than to
        // the user screen.
        main.findViewById(R.id.img_head).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Built from the captured intent so that whatever the main screen put in it reaches the
        // login screen, which after login opens UserInfoActivity.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        fill(login, MOBILE, PWD);
        // Login goes through the server and the screen finishes itself on success, so the test
        // waits rather than checking at once.
        waitFor("login done", () -> login.isFinishing());
        assertEquals("阳光车主", LoginUserHelper.getHelper().getUserInfo().nickName);
        // The "userInfo" preferences must hold no "pwd" key after a successful login.
        assertFalse(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("pwd")); // no password kept
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());

        // The same main activity is reused, now logged in, so its settings row leads to
        // SettingActivity.
        main.findViewById(R.id.cli_setting).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
        final View logout = setting.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The logout flag is checked right after the click, but hiding the button happens later,
        // so only the button is waited for.
        assertFalse(LoginUserHelper.getHelper().isLogined());
        waitFor("logout button hidden", () -> logout.getVisibility() == View.GONE);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both toasts are read at once, which means the empty checks run locally, with the mobile
        // checked before the password.
        fill(login, "", "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fill(login, MOBILE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password reaches the server, so its refusal toast has to be
        // waited for.
        fill(login, MOBILE, "654321");
        waitFor("server refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUserHelper.getHelper().isLogined());
        assertFalse(login.isFinishing());
    }
}
