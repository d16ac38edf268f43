/*
 * Drives registration from the login screen. It opens the user agreement, requests an SMS code and
 * reads it from the harness server, registers, and then logs in with the new account through
 * LoginJobTest.fill. The second test checks the local toasts for empty fields. It also checks that
 * a mobile the app rejects gets no code and leaves the code button untouched.
 */
package com.zalmetec.sunny;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.module.mine.ui.LoginActivity;
import com.zalmetec.sunny.module.mine.ui.ProtocolActivity;
import com.zalmetec.sunny.module.mine.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, then log in; the agreement screen. */
public class RegisterJobTest extends Harness {
    /**
     * The mobile both tests register with.
     */
    private static final String NEW_MOBILE = "13912345678";

    private static void set(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent toReg = shadowOf(login).getNextStartedActivity();
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toReg).setup().get();

        reg.findViewById(R.id.tv_protocol).performClick();
        Intent toProtocol = shadowOf(reg).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), toProtocol.getComponent().getClassName());
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, toProtocol).setup().get();
        // The agreement screen is identified by its title.
        assertEquals("用户协议", protocol.getTitle().toString());

        set(reg, R.id.et_regist_mobile, NEW_MOBILE);
        final TextView getYzm = (TextView) reg.findViewById(R.id.tv_getyzm);
        getYzm.performClick();
        // After a code request the button text turns into a countdown ending in " s", and the
        // button stops accepting taps.
        waitFor("countdown", () -> getYzm.getText().toString().endsWith(" s"));
        assertFalse(getYzm.isClickable());
        set(reg, R.id.et_regist_yzm, server.lastSmsCode(NEW_MOBILE));
        set(reg, R.id.et_regist_pwd, "abc123");
        reg.findViewById(R.id.btn_register).performClick();
        // A successful registration finishes the screen and shows the toast checked next.
        waitFor("registered", () -> reg.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginJobTest.fill(again, NEW_MOBILE, "abc123");
        waitFor("new user logged in", () -> LoginUserHelper.getHelper().isLogined());
        // The logged-in user must be the newly registered mobile.
        assertEquals(NEW_MOBILE, LoginUserHelper.getHelper().getUserInfo().mobile);
    }

    @Test
    public void registerRefusesEmptyFieldsAndWrongMobile() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Toasts are read at once, so these checks are local, with the mobile checked before the
        // password.
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        set(reg, R.id.et_regist_mobile, NEW_MOBILE);
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        set(reg, R.id.et_regist_mobile, "15412345678");
        TextView getYzm = (TextView) reg.findViewById(R.id.tv_getyzm);
        getYzm.performClick();
        idle(300);
        assertEquals("输入的手机号有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("15412345678"));
        assertEquals("获取验证码", getYzm.getText().toString());
        assertFalse(reg.isFinishing());
    }
}
