/*
 * Checks that the main screen shows the logged-in user, and that nickname and sex edits made in
 * ProfileModifyActivity reach both UserInfoActivity and the main screen. modify replays the
 * start-for-result round trip by hand. It captures the request, builds the edit screen from its
 * intent, saves through menu item 11 and hands that screen's result code and intent to the user
 * screen. sub reads a ClickableListItem row's value from its last child.
 */
package com.zalmetec.sunny;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.mine.ui.ProfileModifyActivity;
import com.zalmetec.sunny.module.mine.ui.UserInfoActivity;
import com.zalmetec.sunny.widget.ClickableListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user centre shows the logged-in user; nickname and sex edited in the profile. */
public class ProfileJobTest extends Harness {

    private static String sub(UserInfoActivity a, int id) {
        ClickableListItem item = (ClickableListItem) a.findViewById(id);
        // Relies on the last child of the row being the TextView that shows the value.
        return ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString();
    }

    /** Opens ProfileModifyActivity from the row, types text or taps a view, saves and hands the result back. */
    private static void modify(UserInfoActivity info, int row, int viewToClick, String text) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
        ProfileModifyActivity mod = Robolectric.buildActivity(ProfileModifyActivity.class, req.intent).setup().get();
        // A null text means the change is made by tapping viewToClick instead. Otherwise
        // viewToClick is ignored, which is why the nickname call passes 0.
        if (text != null) {
            ((EditText) mod.findViewById(R.id.et_profile)).setText(text);
        } else {
            mod.findViewById(viewToClick).performClick();
        }
        shadowOf(mod).clickMenuItem(11);
        // The original request intent is handed back so that the user screen's result handling
        // sees the request it made.
        shadowOf(info).receiveResult(req.intent, shadowOf(mod).getResultCode(), shadowOf(mod).getResultIntent());
    }

    @Test
    public void userCentreAndProfile() {
        login();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        final ImageView head = (ImageView) main.findViewById(R.id.img_head);
        TextView name = (TextView) main.findViewById(R.id.tv_uc_name);
        TextView place = (TextView) main.findViewById(R.id.tv_uc_location);
        assertEquals("阳光车主", name.getText().toString());
        assertEquals("北京市东城区", place.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        // the seeded head u1.png is a plain #34495e square
        waitFor("head", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(20, 20) == 0xff34495e);

        // Unlike in the logged-out case, the head now opens UserInfoActivity directly.
        head.performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup().get();
        assertEquals("阳光车主", sub(info, R.id.cli_user_nick));
        assertEquals(MOBILE, sub(info, R.id.cli_user_mobile));

        modify(info, R.id.cli_user_nick, 0, "小明");
        // Tapping the female option saves sex as 女 with no typing.
        modify(info, R.id.cli_user_sex, R.id.container_female, null);
        assertEquals("小明", sub(info, R.id.cli_user_nick));
        assertEquals("女", sub(info, R.id.cli_user_sex));

        // Pausing and resuming the same main activity makes it refresh, so the name view captured
        // earlier must now show the new nickname.
        ctl.pause().resume();
        assertEquals("小明", name.getText().toString());
    }
}
