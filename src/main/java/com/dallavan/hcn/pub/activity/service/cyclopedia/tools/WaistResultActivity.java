/*
 * Displays a waist-to-hip ratio result from waist, hip and sex values passed as Intent extras,
 * with a body-type label, image and health advice. onCreate must call findView before initData,
 * because initData writes into the views findView looks up. initData computes the ratio, rounds it
 * to two decimals and picks pear, normal or apple from sex-specific bands. The share icon opens
 * the share panel, and onActivityResult forwards results to the Umeng share API.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Desc: 腰臀比结果
 */
public class WaistResultActivity extends BaseActivity {
    /**
     * Keys callers use for the inputs: sex as an int, waist and hip as numeric strings in
     * centimetres.
     */
    public static final String EXTRA_SEX = "extra_sex";
    public static final String EXTRA_WAIST = "extra_waist";
    public static final String EXTRA_HIP = "extra_hip";
    private TextView tv_waist; // 腰围
    private TextView tv_hip; // 臀围
    private TextView tv_scale; // 腰臀比
    private TextView tv_body_type; // 体型
    private ImageView iv_body; // 体型图片
    private TextView tv_suggest; // 健康建议
    private ImageView iv_share; // 分享
    // 参数
    private int sex;
    private String waist;
    private String hip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waist_result);

        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("腰臀比");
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
        tv_waist = (TextView) findViewById(R.id.tv_waist);
        tv_hip = (TextView) findViewById(R.id.tv_hip);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        tv_body_type = (TextView) findViewById(R.id.tv_body_type);
        iv_body = (ImageView) findViewById(R.id.iv_body);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePlatform();
            }
        });
    }

    private void initData() {
        // Both extras must be present and parse as numbers, and hip must be non-zero, for the
        // ratio below to be computed and re-parsed; the raw strings are shown as passed, with cm
        // appended.
        waist = getIntent().getStringExtra(EXTRA_WAIST);
        hip = getIntent().getStringExtra(EXTRA_HIP);
        tv_waist.setText(waist + "cm");
        tv_hip.setText(hip + "cm");
        // 性别： 0-女，1-男
        sex = getIntent().getIntExtra(EXTRA_SEX, 0);
        // 保留2位小数
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The formatter uses Locale.US so its decimal separator is always a dot and the formatted
        // text re-parses with Double.valueOf in any device locale.
        double d = Double.valueOf(waist) / Double.valueOf(hip);
        // Classification uses this rounded value, not the raw ratio: waist 84.8 and hip 100 give
        // 0.848, shown and tested as 0.85, which is normal for a man.
        double v = Double.valueOf(df.format(d));
        tv_scale.setText(df.format(d));
        // 腰臀比
        final double V_MALE_L = 0.85;
        final double V_MALE_H = 0.95;
        final double V_FEMALE_L = 0.67;
        final double V_FEMALE_H = 0.8;

        // Only sex 1 takes the male bands; 0, a missing extra or any other value uses the female
        // bands. Waist 80 and hip 95 give 0.84: pear for a man but apple for a woman.
        if (sex == 1) { // 男
            if (v < V_MALE_L) { // 梨型
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.male_pear);
                tv_suggest.setText(R.string.waist_suggest_pear);
            } else if (v >= V_MALE_L && v <= V_MALE_H) { // 正常
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.male_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            } else if (v > V_MALE_H) { // 苹果型
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.male_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        } else { // 女
            if (v < V_FEMALE_L) { // 梨型
                tv_body_type.setText("梨型");
                iv_body.setImageResource(R.drawable.female_pear);
                tv_suggest.setText(R.string.waist_suggest_pear);
            } else if (v >= V_FEMALE_L && v <= V_FEMALE_H) { // 正常
                tv_body_type.setText("正常");
                iv_body.setImageResource(R.drawable.female_normal);
                tv_suggest.setText(R.string.waist_suggest_normal);
            } else if (v > V_FEMALE_H) { // 苹果型
                tv_body_type.setText("苹果型");
                iv_body.setImageResource(R.drawable.female_apple);
                tv_suggest.setText(R.string.waist_suggest_apple);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to Umeng's share API after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking calls are paired between onResume and onPause.
        MobclickAgent.onPageStart("WaistResultActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WaistResultActivity");
        MobclickAgent.onPause(baseContext);
    }

}
