package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 怎样签约家庭医生：the signing steps (choose the resident, fill in the address, choose a team and
 * its service packages, confirm, wait for the doctor), with a button that starts signing.
 */
public class SignFlowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_flow);
        findView();
    }

    @Override
    public void findView() {
        // Back closes only this screen.
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.bt_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chooser without a "source" extra, so the normal (non-QR) signing path
                // is taken.
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
            }
        });
    }
}
