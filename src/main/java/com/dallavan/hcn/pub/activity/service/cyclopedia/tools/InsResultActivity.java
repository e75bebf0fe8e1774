/*
 * Shows a daily insulin result computed from a body weight and a blood sugar value passed as
 * Intent extras. findView sets up the action bar, the text views and the share button; initData
 * then echoes both inputs with their units and writes the computed value, rounded to one decimal
 * place. Lifecycle hooks report to Umeng analytics and forward activity results to the Umeng share
 * API.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 日胰岛素结果详情
 */
public class InsResultActivity extends BaseActivity {

    private static final String TAG = "InsResultActivity";


    public static final String EXTRA_WEIGHT = "extra_weight";
    public static final String EXTRA_SUGAR = "extra_sugar";

    public TextView tv_sugar;
    public TextView tv_suggest;
    public TextView tv_weight;
    public TextView tv_value;
    private ImageView iv_share;

    public String weight;
    public String sugar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insresult);
        findView();
        // findView must run first, because initData writes to the text views it looks up.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("日胰岛素计算");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_sugar = (TextView) findViewById(R.id.tv_sugar);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_value = (TextView) findViewById(R.id.tv_value);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePlatform();
            }
        });
    }

    private void initData() {

        // Both extras must be numeric strings, because Float.valueOf below throws on anything
        // else, including a missing extra.
        weight = getIntent().getStringExtra(EXTRA_WEIGHT);
        sugar = getIntent().getStringExtra(EXTRA_SUGAR);

        tv_weight.setText(this.weight + "kg");
        tv_sugar.setText(this.sugar + "mmol/L");

        // Computes (sugar - 5.6) × weight × 0.6 / 11.1 in double, rounds ten times that to a long
        // and then divides by ten: sugar 16.7 and weight 60 give 11.1 × 60 × 0.6 / 11.1 = 36, so
        // 360 becomes 36.0. Sugar below 5.6 gives a negative result.
        double result = Math.round((Float.valueOf(sugar) - 5.6) * Float.valueOf(weight) * 0.6 / 11.1 * 10);
        tv_value.setText(String.valueOf(result / 10));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(baseContext);
    }
}
