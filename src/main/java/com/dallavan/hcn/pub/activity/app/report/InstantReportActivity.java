/*
 * Shows the report query screen: a FragmentSpecificReport placed in R.id.container under an action
 * bar whose title comes from the "key1" intent extra.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.report.FragmentSpecificReport;

/**
 * 报告查询界面.
 */
public class InstantReportActivity extends BaseActivity {
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_report);
        initUI();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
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
    }

    /**
     * The title must be resolved before findView reads it, so onCreate calls initUI instead of
     * findView. A missing or empty "key1" falls back to the default title.
     */
    private void initUI() {
        Intent intent = getIntent();
        String mytitle = intent.getStringExtra("key1");
        title = TextUtils.isEmpty(mytitle) ? "报告查询" : mytitle;
        findView();

        FragmentSpecificReport fr = new FragmentSpecificReport();
        addFragmentContainer(contentFragment, fr, R.id.container);
    }
}
