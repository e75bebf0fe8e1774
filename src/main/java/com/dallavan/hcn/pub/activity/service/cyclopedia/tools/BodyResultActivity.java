/*
 * Shows a body-mass-index result screen. It reads height, weight and sex from the launching Intent
 * and echoes them back. Then calculate derives a sex-based standard weight and a BMI rounded to
 * one decimal, and maps the BMI to one of four state labels with a matching suggestion text.
 * findView must run before initData, because initData writes into the views that findView binds. A
 * share icon and Umeng analytics hooks complete the screen.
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
 * 体质指数结果
 */
public class BodyResultActivity extends BaseActivity {
    /**
     * Bound in findView and written only by initData and calculate.
     */
    private TextView tv_height, tv_weight, tv_sex, tv_standard, tv_value,
            tv_state, tv_suggest;
    private ImageView iv_share;
    private String height, weight;// 身高，体重
    //性别
    private int sex;
    /**
     * Sex codes carried under EXTRA_SEX; CalculateActivity sends SEX_MALE when its sex checkbox is
     * checked and SEX_FEMALE otherwise.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    /**
     * Intent keys: height (cm) and weight (kg) travel as the strings the user typed, sex as an
     * int.
     */
    public static final String EXTRA_HEIGHT = "extra_height";
    public static final String EXTRA_WEIGHT = "extra_weight";
    public static final String EXTRA_SEX = "extra_sex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_result);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("体质指数");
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
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSharePlatform();
            }
        });
    }

    private void initData() {
        height = getIntent().getStringExtra(EXTRA_HEIGHT);
        weight = getIntent().getStringExtra(EXTRA_WEIGHT);
        // A missing sex extra yields 0, which matches neither code, so tv_sex keeps its layout
        // text and calculate shows "--" for the standard weight.
        sex = getIntent().getIntExtra(EXTRA_SEX, 0);
        tv_height.setText(height + "cm");
        tv_weight.setText(weight + "kg");
        if (sex == SEX_MALE) {
            tv_sex.setText("男");
        } else if (sex == SEX_FEMALE) {
            tv_sex.setText("女");
        }
        // Arguments go weight first, then height, matching calculate's parameter order.
        calculate(Float.valueOf(weight), Float.valueOf(height), sex);
    }

    /**
     * 计算
     */
    public void calculate(float weight, float height, int sex) {
        // zks stays 0 when sex is neither code, and the check below turns that into "--".
        double zks = 0, bmi;
        if (sex == SEX_MALE) {
            // Male: 50 plus 0.9 per cm above 150, rounded to one decimal by scaling by 10,
            // rounding and dividing by 10.0; 170 cm gives 50 + 20 * 0.9 = 68.0. The female line
            // uses a 45.5 base, so 160 cm gives 54.5.
            zks = Math.round(((50 + (height - 150) * 0.9) * 10)) / 10.0;
        } else if (sex == SEX_FEMALE) {
            zks = Math.round(((45.5 + (height - 150) * 0.9) * 10)) / 10.0;
        }
        // A non-positive result shows "--" instead of a number; this happens for an unknown sex or
        // for a height low enough to drive the formula to zero or below (under about 94.4 cm for
        // males).
        if (zks <= 0) {
            tv_standard.setText("--");
        } else {
            tv_standard.setText(String.valueOf(zks));
        }
        // Height arrives in cm, so dividing by 100 gives metres: 70 kg at 175 cm is 70 / 3.0625 ≈
        // 22.86, which the next line rounds to 22.9.
        bmi = weight / ((height / 100) * (height / 100));
        bmi = Math.round(bmi * 10) / 10.0;
        tv_value.setText(String.valueOf(bmi));
        // The bands test the rounded value, so a raw 23.96 becomes 24.0 and lands in the third
        // band. Ranges are below 18.5, [18.5, 24), [24, 28), and 28 and up.
        if (bmi < 18.5) {
            tv_state.setText("偏瘦");
            tv_suggest.setText(R.string.body_suggest_thin);
        } else if (bmi >= 18.5 && bmi < 24) {
            tv_state.setText("正常");
            tv_suggest.setText(R.string.body_suggest_normal);
        } else if (bmi >= 24 && bmi < 28) {
            tv_state.setText("偏胖");
            tv_suggest.setText(R.string.body_suggest_small_fat);
        } else if (bmi >= 28) {
            tv_state.setText("肥胖");
            tv_suggest.setText(R.string.body_suggest_fat);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so a share started from the share icon
        // can deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so Umeng records the
        // time spent on this page under this name.
        MobclickAgent.onPageStart("BodyResultActivity");
        MobclickAgent.onResume(baseContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BodyResultActivity");
        MobclickAgent.onPause(baseContext);
    }
}
