/*
 * Shows the family-doctor screen for a user who has not signed yet. It titles the toolbar, bolds
 * two headings, and wires three tappable areas to open an explanation screen, the signing-flow
 * screen and the resident-selection screen. onCreate must inflate the layout before findView runs,
 * because every lookup in findView reads the inflated views.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.SimpleToolbar;

public class UnSignActivity extends BaseActivity {
    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsign);
        findView();
    }

    @Override
    public void findView() {

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left title is the only way back that this class wires itself.
                back();
            }
        });

        //设置字体加粗
        ((TextView) findViewById(R.id.tv_smsjtys)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.tv_zyqyjtys)).getPaint().setFakeBoldText(true);
        // None of the three targets gets extras, and this screen is not finished, so pressing back
        // from any of them returns here.
        findViewById(R.id.ll_smsjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, WhatIsDocSignActivity.class));
            }
        });
        findViewById(R.id.ll_zyqyjtys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, SignFlowActivity.class));
            }
        });
        findViewById(R.id.bt_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign button goes straight to choosing a resident, without passing through
                // the signing-flow description.
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
            }
        });
    }
}
