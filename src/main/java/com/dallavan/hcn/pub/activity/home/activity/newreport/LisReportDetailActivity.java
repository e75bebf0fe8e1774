/*
 * Inflates the activity_report_lis_detail layout and binds nothing in findView, so the screen
 * shows only what that layout itself defines.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

public class LisReportDetailActivity extends XBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_lis_detail);
    }

    @Override
    public void findView() {

    }
}
