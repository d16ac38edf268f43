/*
 * Drives the settings screens through the UI under Robolectric. The first test logs in and seeds
 * 20 KB in the cache directory. It then walks from SettingActivity through cache clearing, the
 * remind switches, feedback, and the about screen with its share, call and update download. The
 * second test checks that empty feedback is refused and that no update is offered when the
 * installed version equals the server's. A screen is reached by clicking on its parent, taking the
 * recorded Intent with next and starting it, so each step also checks which screen the click asked
 * for. Toasts and dialogs are read as the latest one only, so each check must come right after the
 * action that raised it.
 */
package com.zalmetec.sunny;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.module.mine.ui.AboutActivity;
import com.zalmetec.sunny.module.mine.ui.FeedbackActivity;
import com.zalmetec.sunny.module.mine.ui.ProtocolActivity;
import com.zalmetec.sunny.module.mine.ui.RemindActivity;
import com.zalmetec.sunny.module.mine.ui.SettingActivity;
import com.zalmetec.sunny.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.zalmetec.sunny.WalletJobTest.next;
import static com.zalmetec.sunny.WalletJobTest.start;
import static com.zalmetec.sunny.WalletJobTest.sub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens and their rules. */
public class SettingsJobTest extends Harness {

    @Test
    public void remindCacheFeedbackAndAbout() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 20 * 1024 = 20480 bytes, which the cache item shows as "20 Kb".
            out.write(new byte[20 * 1024]);
        }
        SettingActivity s = start(SettingActivity.class, null);
        // sub reads the item's third child, its subtitle.
        waitFor("cache size", () -> sub(s, R.id.setting_qchc).equals("20 Kb"));
        s.findViewById(R.id.setting_qchc).performClick();
        // Nothing is deleted until the confirm button of the latest dialog is clicked; after that
        // the subtitle reads 0 Kb and the file is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor("cache cleared", () -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 Kb", sub(s, R.id.setting_qchc));
        assertFalse(junk.exists());

        s.findViewById(R.id.setting_txsz).performClick();
        Intent remind = next(RemindActivity.class);
        RemindActivity r = start(RemindActivity.class, remind);
        r.findViewById(R.id.switch_note).performClick();
        r = start(RemindActivity.class, remind); // the screen again, as a new instance
        // switch_note, clicked once, reads checked in the new instance while the untouched
        // switch_new does not, so each switch keeps its own value.
        assertTrue(((SwitchCompat) r.findViewById(R.id.switch_note)).isChecked());
        assertFalse(((SwitchCompat) r.findViewById(R.id.switch_new)).isChecked());
        // flipped, left without being destroyed, then back: the switch keeps the new value
        ActivityController<RemindActivity> rc = Robolectric.buildActivity(RemindActivity.class, remind).setup();
        rc.get().findViewById(R.id.switch_new).performClick();
        // This is the lifecycle of leaving and returning without onDestroy; restart, start and
        // resume must not overwrite the click.
        rc.pause().stop().restart().start().resume();
        assertTrue(((SwitchCompat) rc.get().findViewById(R.id.switch_new)).isChecked());
        // A fresh instance also reads checked, so the click was stored and not only held by the
        // view.
        assertTrue(((SwitchCompat) start(RemindActivity.class, remind).findViewById(R.id.switch_new)).isChecked());

        s.findViewById(R.id.setting_yjfk).performClick();
        FeedbackActivity f = start(FeedbackActivity.class, next(FeedbackActivity.class));
        ((TextView) f.findViewById(R.id.fb_msg)).setText("希望多建快充桩");
        shadowOf(f).clickMenuItem(11);
        waitFor("feedback sent", () -> "反馈信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the feedback screen finishes itself.
        assertTrue(f.isFinishing());

        s.findViewById(R.id.setting_gy).performClick();
        AboutActivity a = start(AboutActivity.class, next(AboutActivity.class));
        assertEquals("版本号:1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.cli_yhxy).performClick();
        assertEquals("用户协议", start(ProtocolActivity.class, next(ProtocolActivity.class)).getTitle().toString());
        a.findViewById(R.id.cli_share).performClick();
        // The chooser is built by OnekeyShare.show from the stubs, which wraps an ACTION_SEND with
        // text and url joined in EXTRA_TEXT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("阳光充电"));
        a.findViewById(R.id.cli_kefu).performClick();
        // The first click only opens a confirm dialog; no activity is recorded until it is
        // confirmed.
        assertNull(shadowOf(app).getNextStartedActivity()); // asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // ACTION_CALL, not ACTION_DIAL, so the number is called once confirmed.
        assertEquals("tel:000-00000000", dial.getDataString());

        // the server has 2.0: confirm, then the apk downloads with progress into the download folder
        waitFor("update found", () -> sub(a, R.id.cli_check).equals("发现新版本"));
        a.findViewById(R.id.cli_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        File apk = new File(FileUtil.getNetroidCachePath(), "Sunny.apk");
        // The about screen finishes when the download completes, and the test uses that as its end
        // signal.
        waitFor("downloaded", a::isFinishing);
        byte[] served = StubServer.class.getResourceAsStream("upload/apk/app-2.0.apk").readAllBytes();
        // Byte count of the resource StubServer serves equals the size of the written file.
        assertEquals(served.length, apk.length());
        // The progress dialog stays the latest dialog and holds its last value.
        assertEquals("100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress))
                .getText().toString());
    }

    @Test
    public void emptyFeedbackRefusedAndNoUpdateWhenServerHasNoNewer() {
        login();
        FeedbackActivity f = start(FeedbackActivity.class, null);
        // With no text entered, sending gives a toast and the screen stays open.
        shadowOf(f).clickMenuItem(11);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // The installed versionName is raised to 2.0 before the screen starts, so the screen's
        // check sends 2.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        AboutActivity a = start(AboutActivity.class, null);
        JSONObject jo = new JSONObject(); // the same check as the screen's, so its answer has come too
        jo.put("versionNo", "2.0");
        assertEquals("当前已是最新版本", call("version/updateVersion", jo).getString("msg"));
        // Lets the screen handle its own answer before its subtitle is read.
        idle(300);
        // With no newer version the subtitle stays empty.
        assertEquals("", sub(a, R.id.cli_check));
        a.findViewById(R.id.cli_check).performClick();
        // A click now gives the toast instead of a download dialog, and the screen stays.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
