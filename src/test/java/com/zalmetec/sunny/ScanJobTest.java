/*
 * Checks scanning a charging pile from the main screen. scan opens MipcaActivityCapture through a
 * toolbar item, types the code into its first content child, clicks the second and passes the
 * scanner's result back to the screen. started drains started intents until one targets the wanted
 * class. dialogView and dialogMsg read the latest dialog while it shows, and all four static
 * helpers are package-visible for other tests. Pile 10001 opens ChargeTypeActivity with its
 * prices, while 10002 and 10004 only bring a Snackbar with a retry.
 */
package com.zalmetec.sunny;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mining.app.zxing.MipcaActivityCapture;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.ui.ChargeTypeActivity;
import com.zalmetec.sunny.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a pile from the main screen. */
public class ScanJobTest extends Harness {

    @Test
    public void scanFreePileOpensChargeMode() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        scan(main, R.id.action_scan, "10001");
        // started skips any other intents the main screen started first.
        Intent next = started(main, ChargeTypeActivity.class);
        // gid travels as a long and both prices as ints: 3000 per hour and 120 per kWh for pile
        // 10001.
        assertEquals(10001L, next.getLongExtra("gid", -1));
        assertEquals(3000, next.getIntExtra("hourPrice", 0));
        assertEquals(120, next.getIntExtra("degreePrice", 0));
    }

    /** A busy or offline pile opens nothing; a Snackbar offers a retry, which reopens the scanner. */
    @Test
    public void pileNotFreeOffersRetry() {
        login();
        for (String gid : new String[]{"10002", "10004"}) {
            // A fresh main screen for each pile keeps the previous Snackbar and started intents
            // from leaking into the next pass.
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            scan(main, R.id.action_scan, gid);
            waitFor("snackbar", () -> main.findViewById(R.id.snackbar_text) != null);
            assertEquals("充电桩不可用或扫描异常",
                    ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
            // Holds only because scan also removed the scanner start from the plain started queue.
            assertNull(shadowOf(main).getNextStartedActivity());
            main.findViewById(R.id.snackbar_action).performClick();
            ShadowActivity.IntentForResult retry = shadowOf(main).getNextStartedActivityForResult();
            // Discards the same scanner start from the plain queue so that later checks start
            // clean.
            shadowOf(main).getNextStartedActivity();
            assertEquals(MipcaActivityCapture.class.getName(), retry.intent.getComponent().getClassName());
            // The retry reopens the scanner with request code 0.
            assertEquals(0, retry.requestCode);
        }
    }

    /** Scan action (toolbar item), then the scanner stand-in reads the code and its result goes back to the screen. */
    static void scan(Activity screen, int item, String code) {
        final Toolbar tb = (Toolbar) screen.findViewById(R.id.toolbar);
        // The toolbar menu may not exist yet when the activity has just been set up, so the test
        // waits for the item first.
        waitFor("menu", () -> tb.getMenu().findItem(item) != null);
        tb.getMenu().performIdentifierAction(item, 0);
        ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        // A start for result also lands in the plain started queue. It is removed here so that
        // callers' getNextStartedActivity sees only later starts.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), req.intent.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, req.intent).setup().get();
        // The scanner's content has a layout whose child 0 is the code field and child 1 the
        // button that returns the result.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(req.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Waits until the activity starts one of cls, skipping other starts; gives its intent. */
    static Intent started(final Activity from, final Class<?> cls) {
        // A one-element array lets the lambda store its find, since captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i;
            // Stops at the first match or when the queue is empty. Non-matching intents are
            // consumed and lost to later checks.
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A view of the DialogHelper dialog showing now, or null. */
    static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one is no longer showing. findViewById
        // can also return null for an id that is not in it.
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    /** Message of the DialogHelper dialog showing now, or null. */
    static String dialogMsg() {
        View tv = dialogView(R.id.tv_dialog_msg);
        return tv == null ? null : ((TextView) tv).getText().toString();
    }
}
