/*
 * Shows a department screen whose only action, tapping the department label, returns RESULT_OK
 * with an empty intent, so the caller learns a choice was made but gets no department data.
 * onCreate sets the layout, binds the toolbar and label in findView, then attaches the click
 * handler.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;

public class HospitalizationAppointmentSelectDeptActivity extends BaseActivity {

    private TextView mDeptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_dept);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        findView();
        setClick();
    }

    @Override
    public void findView() {
        initActionBar();
        mDeptName = (TextView) findViewById(R.id.dept_name);
    }

    private void setClick() {
        mDeptName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initActionBar() {
        final SimpleToolbar simpleToolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        // The title is passed through StringUtil.getTextLimit with a limit of 12.
        simpleToolbar.setMainTitle(StringUtil.getTextLimit("选择科室",12));
        simpleToolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller the default RESULT_CANCELED, which
                // tells it apart from a tap on the department label.
                HospitalizationAppointmentSelectDeptActivity.this.finish();
            }
        });
    }
}
