/*
 * Edits one profile field chosen by the "type" extra, starting from the "data" extra's value. For
 * SEX a two-option picker is shown and taps store the choice in data. For the other types an
 * EditText is shown with a per-type length cap. The save menu item returns the value in a "result"
 * extra, using the type as result code, then finishes.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.CommonTextWatcher;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.util.UiUtil;

public class ProfileModifyActivity extends ToolBarActivity implements View.OnClickListener{
    /**
     * These constants double as 1-based indexes into titles and maxSize. NICK_NAME picks titles[0]
     * and maxSize[0] = 10, so a type outside 1..4 would index out of range.
     */
    public static final int NICK_NAME = 1;
    public static final int MOBILE = 2;
    public static final int SEX = 3;
    public static final int PRICE = 4;
    private String[] titles = {"昵称", "手机号", "性别", "充值金额"};
    private int type;
    private String data;
    /**
     * Maximum characters per type, indexed by type-1: 10 for nickname, 11 for mobile and 8 for
     * amount.
     */
    private int[] maxSize = { 10,11,0,8};
    private final int BTN_SAVE = 11;
    private EditText etData;
    private View sexContainer, maleContainer, femaleContainer;
    private View arrowMale, arrowFemale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dataIntent = getIntent();
        // Falls back to NICK_NAME when the extra is absent.
        type = dataIntent.getIntExtra("type", 1);
        data = dataIntent.getStringExtra("data");
        setContentView(R.layout.activity_profile_mod);
        etData = (EditText) findViewById(R.id.et_profile);
        sexContainer = findViewById(R.id.container_sex);
        maleContainer = findViewById(R.id.container_male);
        femaleContainer = findViewById(R.id.container_female);
        arrowMale = findViewById(R.id.arrow_male);
        arrowFemale = findViewById(R.id.arrow_female);
        maleContainer.setOnClickListener(this);
        femaleContainer.setOnClickListener(this);
        initTitle(type, data);
    }

    private void initTitle(int type, String data) {
        if(type == SEX) {
            sexContainer.setVisibility(View.VISIBLE);
            etData.setVisibility(View.GONE);
            // For SEX, data must be non-null. Any value other than "男" marks female as selected.
            if(data.equals("男")) {
                arrowFemale.setVisibility(View.INVISIBLE);
                arrowMale.setVisibility(View.VISIBLE);

            } else {
                arrowFemale.setVisibility(View.VISIBLE);
                arrowMale.setVisibility(View.INVISIBLE);
            }
        }
        else {
            etData.setText(data);
            sexContainer.setVisibility(View.GONE);
            etData.setVisibility(View.VISIBLE);
            // The watcher limits input to the type's maxSize, e.g. 11 characters for MOBILE.
            etData.addTextChangedListener(new CommonTextWatcher(maxSize[type-1], etData));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is shown in the toolbar and handled in onOptionsItemSelected through the
        // BTN_SAVE id.
        menu.add(0, BTN_SAVE, 1, "修改")
                .setIcon(getResources().getDrawable(R.drawable.ic_cab_done_holo_dark))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case BTN_SAVE:
                Intent resultIntent = new Intent();

                // For SEX, the current data is returned even if unchanged. For text types, empty
                // input only shows a toast.
                if(type == SEX) {
                    resultIntent.putExtra("result", data);
                    setResult(type, resultIntent);
                } else {
                    String result = etData.getText().toString();
                    if (TextUtils.isEmpty(etData.getText().toString())) {
                        UiUtil.toast("请输入内容");
                       // Leaves the switch before finish, so the screen stays open for another
                       // try.
                       break;
                    }
                    resultIntent.putExtra("result", result);
                    setResult(type, resultIntent);
                }
                finish();
                break;
        }

        // The superclass is called for every item, including after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTbTitle() {
 		// Title chosen by type-1, e.g. MOBILE (2) gives titles[1].
 		return titles[type - 1];
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View view) {
        // Each tap moves the arrow and updates data, which is what save returns for SEX.
        switch (view.getId()){
            case R.id.container_male:
                arrowMale.setVisibility(View.VISIBLE);
                arrowFemale.setVisibility(View.INVISIBLE);
                data = "男";
                break;
            case R.id.container_female:
                arrowMale.setVisibility(View.INVISIBLE);
                arrowFemale.setVisibility(View.VISIBLE);
                data = "女";
                break;
        }
    }
}
