/*
 * Settings screen with entries for reminders, cache cleanup, feedback, about and logout. initView
 * measures the cache size on a background thread and posts to mHander, which updates the cache
 * item's subtitle on the thread that created the activity. Cache cleanup runs on a background
 * thread after a confirmation dialog, then reports through the same handler. Logout clears the
 * login state, shows a loading dialog for one second, and then hides the button through
 * logHandler. onResume shows the logout button only while a user is logged in.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.util.LocalFileManager;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.ClickableListItem;

/**
 * 个人中心的设置
 * 包括 提醒设置、清理缓存、关于、意见反馈、注销操作
 */
public class SettingActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Message codes handled by mHander: one for the initial size reading and one for a finished
     * cleanup.
     */
    private static final int MESSAGE_SUCC = 0x01, CLEAN_CACHE_SUCC = 0x02;
    private Button btnLogout;
    public View view;

    ClickableListItem setting_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        btnLogout = (Button) findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        // 提醒设置
        findViewById(R.id.setting_txsz).setOnClickListener(this);
        // 清除缓存
        setting_cache = (ClickableListItem) findViewById(R.id.setting_qchc);
        setting_cache.setOnClickListener(this);
        // 意见反馈
        findViewById(R.id.setting_yjfk).setOnClickListener(this);
        // 关于
        findViewById(R.id.setting_gy).setOnClickListener(this);
        // The cache size is read off the main thread, and the view update is handed back through
        // mHander.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = LocalFileManager.getInstance().getCacheSize();
                Message msg = mHander.obtainMessage(MESSAGE_SUCC);
                msg.obj = str;
                mHander.sendMessage(msg);

            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnLogout.setVisibility(LoginUserHelper.getHelper().isLogined() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getTbTitle() {
        return "设置";
    }

    private Handler mHander = new Handler(new Handler.Callback() {

        @SuppressWarnings("incomplete-switch")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SUCC:
                    // The subtitle is set from a fresh getCacheSize call made on the handler's
                    // thread.
                    setting_cache.setSubTitle(LocalFileManager.getInstance().getCacheSize());
                    break;
                case CLEAN_CACHE_SUCC:
                    // After cleanup the subtitle is set to a fixed "0 Kb" rather than being
                    // measured again.
                    setting_cache.setSubTitle("0 Kb");
                    UiUtil.toast("清除缓存成功");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提醒设置
            case R.id.setting_txsz:
                Intent txIntent = new Intent(SettingActivity.this, RemindActivity.class);
                SettingActivity.this.startActivity(txIntent);
                break;
            // 清扫缓存
            case R.id.setting_qchc:
                // The confirm listener starts the cleanup thread and dismisses the dialog at once.
                // The success toast comes later, when CLEAN_CACHE_SUCC arrives.
                DialogHelper.showDialog(SettingActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LocalFileManager.getInstance().cleanCache();
                                mHander.sendEmptyMessage(CLEAN_CACHE_SUCC);
                            }
                        }).start();
                        DialogHelper.dismiss();
                    }
                }, null, true, new String[]{"确认清除缓存?"});
                break;
            case R.id.setting_yjfk:
                /** 意见反馈*/
                Intent i = new Intent(SettingActivity.this, FeedbackActivity.class);
                // Feedback opens through PermissionHelper.startActivity, while the reminder and
                // about screens are started directly.
                PermissionHelper.getHelper().startActivity(SettingActivity.this, i);
                break;
            // 关于
            case R.id.setting_gy:
                Intent gyIntent = new Intent(SettingActivity.this, AboutActivity.class);
                SettingActivity.this.startActivity(gyIntent);
                break;
            case R.id.btn_logout:
                // Logout order: clear the helper's state, show the dialog, schedule logHandler
                // 1000 ms later, and commit isLogined=false to the "userInfo" preferences.
                LoginUserHelper.getHelper().logOut();
                DialogHelper.showLoadingDialog(SettingActivity.this, "正在注销...");
                logHandler.sendEmptyMessageDelayed(0, 1000);
                SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLogined", false);
                editor.commit();
                break;
        }
    }

    /**
     * Handles any message the same way: it dismisses the logout dialog and hides the button.
     */
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            DialogHelper.dismiss();
            btnLogout.setVisibility(View.GONE);
        }
    };
}
