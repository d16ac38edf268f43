/*
 * Opens the station detail the way a user reaches it: main screen, charging tab, list mode, third
 * row. The tests check what the detail shows, its phone, comments and collect actions, the pile
 * sort and free filter, and scanning from its toolbar. openQianmen is the shared entry and returns
 * only once three pile rows are shown, so every test starts from a loaded list. names reads the
 * rows on screen, and collected asks the server for the collected station ids under a user's
 * token.
 */
package com.zalmetec.sunny;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.ui.ChargeTypeActivity;
import com.zalmetec.sunny.module.charge.ui.CommentListActivity;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.mine.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The station detail, opened from the charging tab's list as the app does. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1280dp")
public class StationDetailJobTest extends Harness {

    /** Opens 前门充电站 (id 3) from the station list; its caller puts the station in the intent. */
    private PileStationDetailActivity openQianmen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.icon_indicator)).getChildAt(1).performClick();
        // Lets the tab switch settle before the list menu item is clicked.
        idle(200);
        shadowOf(main).clickMenuItem(R.id.action_list);
        // Looking up from btn_district's grandparent limits the search to the list under that
        // button, not the first recycleview anywhere in the activity.
        final RecyclerView rows = (RecyclerView) ((View) main.findViewById(R.id.btn_district).getParent().getParent())
                .findViewById(R.id.recycleview);
        // At least three rows must exist before index 2 is clicked.
        waitFor("station rows", () -> rows.getChildCount() >= 3);
        rows.getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Starting from the recorded Intent gives the detail the station data the list put in.
        PileStationDetailActivity detail = Robolectric.buildActivity(PileStationDetailActivity.class, intent).setup().get();
        waitFor("piles", () -> names(detail).size() == 3);
        return detail;
    }

    @Test
    public void detailPhoneCommentsAndCollect() {
        final PileStationDetailActivity detail = openQianmen();
        assertEquals("前门充电站", text(detail, R.id.tv_detail_stationName));
        assertEquals("直流桩(2/2)", text(detail, R.id.tv_detail_dc));
        assertEquals("交流桩(0/1)", text(detail, R.id.tv_detail_ac));
        assertEquals("1.42km", text(detail, R.id.tv_detail_dis));
        assertEquals("北京市东城区前门大街18号", text(detail, R.id.tv_detail_addr));
        assertEquals("10分", text(detail, R.id.tv_score));
        // The score 10分 pairs with a full rating of 5.
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rb_star)).getRating(), 0);
        // the station photo (64 x 48) replaces the default image
        waitFor("photo", () -> {
            Drawable d = ((ImageView) detail.findViewById(R.id.iv_detail_head)).getDrawable();
            // A width of 64 tells the station photo apart from the default image.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });

        // phone: confirm, then call
        detail.findViewById(R.id.tv_detail_tel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拨打充电站联系电话？", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // The call is started only after the dialog's confirm button.
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65120003", call.getDataString());

        // comments: the list opens for this station and shows its comment
        detail.findViewById(R.id.tv_detail_com).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, comments).setup().get();
        waitFor("comment", () -> {
            TextView msg = (TextView) list.findViewById(R.id.list_co_msg);
            // msg is null until the first comment row exists.
            return msg != null && msg.getText().toString().equals("位置好找，收费合理。");
        });

        // collect: logged out -> login screen, nothing stored; logged in -> stored
        shadowOf(detail).clickMenuItem(2);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        String token = login().token;
        // The seeded user's list already holds station 1, and the logged-out click added nothing.
        assertEquals(Arrays.asList(1L), collected(token));
        shadowOf(detail).clickMenuItem(2);
        waitFor("collect toast", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new station 3 follows 1 in the server's list.
        assertEquals(Arrays.asList(1L, 3L), collected(token));
    }

    /** AC first / DC first reorder the piles; "free only" hides busy ones and brings them back. */
    @Test
    public void pileSortAndFreeFilter() {
        PileStationDetailActivity detail = openQianmen();
        detail.findViewById(R.id.rb_ac).performClick();
        // AC first moves the AC pile to the top, and the DC piles keep their order.
        assertEquals(Arrays.asList("3号交流桩", "1号直流桩", "2号直流桩"), names(detail));
        detail.findViewById(R.id.rb_dc).performClick();
        assertEquals(Arrays.asList("1号直流桩", "2号直流桩", "3号交流桩"), names(detail));
        detail.findViewById(R.id.cb_free).performClick();
        // The AC pile is the busy one, matching 交流桩(0/1) on the detail, so the free filter hides
        // it.
        assertEquals(Arrays.asList("1号直流桩", "2号直流桩"), names(detail));
        detail.findViewById(R.id.cb_free).performClick();
        // Unchecking brings it back in the DC-first order that is still selected.
        assertEquals(Arrays.asList("1号直流桩", "2号直流桩", "3号交流桩"), names(detail));
    }

    /** The toolbar's 扫码 (item 1) hands the code on: a free pile opens the charge mode, a busy one a Snackbar. */
    @Test
    public void scanFromDetail() {
        login();
        final PileStationDetailActivity detail = openQianmen();
        ScanJobTest.scan(detail, 1, "30001");
        assertEquals(30001L, ScanJobTest.started(detail, ChargeTypeActivity.class).getLongExtra("gid", -1));
        ScanJobTest.scan(detail, 1, "30003");
        // The snackbar's text view exists only once the snackbar is shown.
        waitFor("snackbar", () -> detail.findViewById(R.id.snackbar_text) != null);
        assertEquals("充电桩不可用或扫描异常", text(detail, R.id.snackbar_text));
    }

    /** Pile names as the list shows them, top to bottom. */
    private static List<String> names(PileStationDetailActivity detail) {
        // Idling lets a click's reordering be laid out before the rows are read.
        idle(100);
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.replace_base_refresh).findViewById(R.id.recycleview);
        List<String> names = new ArrayList<>();
        // Only rows laid out on screen are children, which the tall screen in the class's Config
        // keeps in view; a missing list gives an empty result.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.tv_pile_name);
            // Rows without a pile name are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Station ids in the user's pileStation/collectList. */
    private static List<Long> collected(String token) {
        final List<Long> ids = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HttpConnection.getConnection().httpGet("pileStation/collectList", new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                // The body is an array of station objects, each read for its id.
                for (Object o : JSON.parseObject(response).getJSONArray("body")) {
                    ids.add(((com.alibaba.fastjson.JSONObject) o).getLong("id"));
                }
                done[0] = true;
            }
        }, "10", "1", token);
        // done is set only in onSuccess.
        waitFor("collect list", () -> done[0]);
        return ids;
    }

    private static String text(PileStationDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
