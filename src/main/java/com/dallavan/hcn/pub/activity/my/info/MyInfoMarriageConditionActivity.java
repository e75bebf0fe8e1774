/*
 * Lets the user pick a marital status from eight rows and sends the choice back by broadcast. The
 * "marrytype" extra holds a two-digit code: 10, 20, 21, 22, 23, 30, 40 or 90. onCreate reads that
 * code, findView binds each row and its check image, and initData makes the matching check
 * visible. A tap on a row marks that row alone, broadcasts index 8 with a "label,code" value, then
 * calls back().
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class MyInfoMarriageConditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The rows are the tap targets, and each registers this activity as its click listener.
     */
    private RelativeLayout rl_unmarried, rl_married, rl_first_married, rl_second_married, rl_remarried, rl_die_one, rl_divorce, rl_donotknow;
    /**
     * One check image per row, in the same order as the rows; exactly one is meant to be visible
     * after a tap.
     */
    private ImageView iv_unmarried, iv_married, iv_first_married, iv_second_married, iv_remarried, iv_die_one, iv_divorce, iv_donotknow;
    /**
     * The code from the launching intent, used only to preselect a row in initData.
     */
    private String defultMarryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myinfo_mattiage_condition);
        // Must be read before initData, and findView must run first, because initData uses the
        // image views.
        defultMarryType = getIntent().getStringExtra("marrytype");
        findView();
        initData();
    }

    private void initData() {
        // A null or empty code skips the switch, and codes outside the eight cases fall to
        // default. In either case, no check is shown beyond what the layout itself defines.
        if (!TextUtils.isEmpty(defultMarryType)) {
            // The codes here must stay in step with the codes that onClick sends. For example,
            // "22" preselects the row whose tap sends "再婚,22".
            switch (defultMarryType) {
                case "10":
                    iv_unmarried.setVisibility(View.VISIBLE);
                    break;
                case "20":
                    iv_married.setVisibility(View.VISIBLE);
                    break;
                case "21":
                    iv_first_married.setVisibility(View.VISIBLE);
                    break;
                case "22":
                    iv_second_married.setVisibility(View.VISIBLE);
                    break;
                case "23":
                    iv_remarried.setVisibility(View.VISIBLE);
                    break;
                case "30":
                    iv_die_one.setVisibility(View.VISIBLE);
                    break;
                case "40":
                    iv_divorce.setVisibility(View.VISIBLE);
                    break;
                case "90":
                    iv_donotknow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("婚姻状况");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        rl_unmarried = (RelativeLayout) findViewById(R.id.rl_unmarried);
        rl_married = (RelativeLayout) findViewById(R.id.rl_married);
        rl_first_married = (RelativeLayout) findViewById(R.id.rl_first_married);
        rl_second_married = (RelativeLayout) findViewById(R.id.rl_second_married);
        rl_remarried = (RelativeLayout) findViewById(R.id.rl_remarried);
        rl_die_one = (RelativeLayout) findViewById(R.id.rl_die_one);
        rl_divorce = (RelativeLayout) findViewById(R.id.rl_divorce);
        rl_donotknow = (RelativeLayout) findViewById(R.id.rl_donotknow);

        iv_unmarried = (ImageView) findViewById(R.id.iv_unmarried);
        iv_married = (ImageView) findViewById(R.id.iv_married);
        iv_first_married = (ImageView) findViewById(R.id.iv_first_married);
        iv_second_married = (ImageView) findViewById(R.id.iv_second_married);
        iv_remarried = (ImageView) findViewById(R.id.iv_remarried);
        iv_die_one = (ImageView) findViewById(R.id.iv_die_one);
        iv_divorce = (ImageView) findViewById(R.id.iv_divorce);
        iv_donotknow = (ImageView) findViewById(R.id.iv_donotknow);

        rl_unmarried.setOnClickListener(this);
        rl_married.setOnClickListener(this);
        rl_first_married.setOnClickListener(this);
        rl_second_married.setOnClickListener(this);
        rl_remarried.setOnClickListener(this);
        rl_die_one.setOnClickListener(this);
        rl_divorce.setOnClickListener(this);
        rl_donotknow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new intent per tap, so extras from an earlier tap never leak into this one.
        Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
        // Index 8 marks this value as the marital status field, as opposed to index 7 used by the
        // blood type screen.
        intent.putExtra("index", 8);// 修改婚姻状况
        // Every case writes the value as the display label, a comma, then the code, so a receiver
        // can split on the comma to get both. Tapping the divorced row, for example, sends
        // "离婚,40".
        switch (view.getId()) {
            case R.id.rl_unmarried:
                intent.putExtra("value", "未婚,10");
                // Each case sets all eight images explicitly, so adding a row means adding a
                // visibility line to every case, or two checks could show at once.
                iv_unmarried.setVisibility(View.VISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_married:
                intent.putExtra("value", "已婚,20");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.VISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_first_married:
                // Codes 21 to 23 are finer grades under the 20 code, but each is sent as its own
                // separate value.
                intent.putExtra("value", "初婚,21");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.VISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_second_married:
                intent.putExtra("value", "再婚,22");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.VISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_remarried:
                intent.putExtra("value", "复婚,23");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.VISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_die_one:
                intent.putExtra("value", "丧偶,30");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.VISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_divorce:
                intent.putExtra("value", "离婚,40");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.VISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_donotknow:
                // Code 90 is the catch-all "not stated" choice, kept apart from the numbered
                // statuses.
                intent.putExtra("value", "未说明的婚姻状况,90");
                iv_unmarried.setVisibility(View.INVISIBLE);
                iv_married.setVisibility(View.INVISIBLE);
                iv_first_married.setVisibility(View.INVISIBLE);
                iv_second_married.setVisibility(View.INVISIBLE);
                iv_remarried.setVisibility(View.INVISIBLE);
                iv_die_one.setVisibility(View.INVISIBLE);
                iv_divorce.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.VISIBLE);
                break;
        }
        // The broadcast has no package set, so delivery follows the action string alone. It is
        // sent before back(), so it goes out even though the screen is closing.
        sendBroadcast(intent);
        back();
    }
}
