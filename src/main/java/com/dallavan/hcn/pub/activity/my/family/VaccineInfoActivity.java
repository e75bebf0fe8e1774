/*
 * Shows one vaccine's details, passed in as the serializable "data" extra, in six read-only text
 * fields, with a placeholder for each empty value. All the text is set once in findView, so data
 * must be read from the intent before findView runs, as onCreate does.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.umeng.analytics.MobclickAgent;

public class VaccineInfoActivity extends BaseActivity {
    VaccineInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccineinfo);
        // Must be supplied by the launcher, since findView dereferences data right after this
        // line.
        data = (VaccineInfo) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疫苗详情");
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
        ((TextView) findViewById(R.id.text1)).setText(getValue(data.name));
        ((TextView) findViewById(R.id.text2)).setText(getValue(data.times));
        ((TextView) findViewById(R.id.text3)).setText(getValue(data.prophylactic));
        ((TextView) findViewById(R.id.text4)).setText(getValue(data.part));
        ((TextView) findViewById(R.id.text5)).setText(getValue(data.target));
        ((TextView) findViewById(R.id.text6)).setText(getValue(data.meno));
    }

    /**
     * Returns "无" for any value StringUtil.isEmpty rejects and otherwise returns the value
     * unchanged, so no field is left blank.
     */
    public String getValue(String value) {
        if (StringUtil.isEmpty(value)) {
            return "无";
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause for analytics page tracking.
        MobclickAgent.onPageStart("VaccineInfoActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VaccineInfoActivity");
        MobclickAgent.onPause(baseContext);
    }
}
