/*
 * Shows a fixed introduction screen: onCreate sets a static layout and a titled action bar, and
 * findView has nothing to look up.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class OnePPPIntroduceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_one_p_p_p_introduce);
        addActionBar("1+1+1模式介绍");
    }

    @Override
    public void findView() {
    }
}
