/*
 * Stores three on/off reminder flags ("isNews", "isNote", "isCharg") in this activity's private
 * preferences and shows them as switches. onCreate obtains the preferences, and initView binds the
 * switches with listeners that write each change at once. onResume reads the flags back into the
 * switches, so the switches must already be bound by then.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;

public class RemindActivity extends ToolBarActivity {

    /**
     * getPreferences uses a file named after this activity class, so other code must open that
     * same file to read these flags.
     */
    SharedPreferences sharedPreferences;
    SwitchCompat newsSwitch, noteSwitch, chargSwitch;
    boolean news, note, charg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        sharedPreferences = getPreferences(MODE_PRIVATE);

    }

    @Override
    protected void onResume() {
        // Flags are read on each resume, so a switch flipped before leaving keeps its stored value.
        news = sharedPreferences.getBoolean("isNews", false);
        note = sharedPreferences.getBoolean("isNote", false);
        charg = sharedPreferences.getBoolean("isCharg", false);
        // setChecked only notifies the listener when the state actually changes. When it does, the
        // listener writes the same value back.
        if (news) {
            newsSwitch.setChecked(true);
        } else {
            newsSwitch.setChecked(false);
        }

        if (note) {
            noteSwitch.setChecked(true);
        } else {
            noteSwitch.setChecked(false);
        }

        if (charg) {
            chargSwitch.setChecked(true);
        } else {
            chargSwitch.setChecked(false);
        }
        // super.onResume runs after the switches are set, not before as in the other screens.
        super.onResume();
    }

    @Override
    protected void initView() {
        newsSwitch = (SwitchCompat) findViewById(R.id.switch_new);
        noteSwitch = (SwitchCompat) findViewById(R.id.switch_note);
        chargSwitch = (SwitchCompat) findViewById(R.id.switch_charg);

        newsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is committed synchronously. The setChecked call matches the state
                // the switch already has, so it does not trigger the listener again.
                if (isChecked) {
                    sharedPreferences.edit().putBoolean("isNews", true).commit();
                    buttonView.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("isNews", false).commit();
                    buttonView.setChecked(false);

                }
            }
        });

        // Same pattern as the news switch, for the "isNote" key.
        noteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreferences.edit().putBoolean("isNote", true).commit();
                    buttonView.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("isNote", false).commit();
                    buttonView.setChecked(false);
                }
            }
        });

        // Same pattern again, for the "isCharg" key.
        chargSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreferences.edit().putBoolean("isCharg", true).commit();
                    buttonView.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("isCharg", false).commit();
                    buttonView.setChecked(false);
                }
            }
        });
    }

    @Override
    protected String getTbTitle() {
        return "提醒设置";
    }
}
