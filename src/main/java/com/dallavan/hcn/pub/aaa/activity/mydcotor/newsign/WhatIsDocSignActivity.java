/*
 * Shows a fixed explanation of what a signed doctor is. It wires the back icon to back() and fills
 * four image views with bundled drawables through Glide.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.bumptech.glide.Glide;

/**
 * 什么是签约医生
 */

public class WhatIsDocSignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_doc_sign);
        findView();
    }

    @Override
    public void findView() {
        // This activity has no toolbar; the back icon is its only wired control.
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ImageView head1 = (ImageView) findViewById(R.id.iv_head);
        ImageView head2 = (ImageView) findViewById(R.id.iv_head2);
        ImageView head3 = (ImageView) findViewById(R.id.iv_head3);
        ImageView head4 = (ImageView) findViewById(R.id.iv_head4);
        // Glide loads local drawable resources here, not URLs, so no network is involved. Each of
        // the four views maps to one drawable, p1 through p4, in order.
        Glide.with(baseContext).load(R.drawable.p1).into(head1);
        Glide.with(baseContext).load(R.drawable.p2).into(head2);
        Glide.with(baseContext).load(R.drawable.p3).into(head3);
        Glide.with(baseContext).load(R.drawable.p4).into(head4);
    }
}
