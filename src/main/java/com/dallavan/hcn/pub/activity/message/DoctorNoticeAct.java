/*
 * Shows the text of one notification, passed in the "content" intent extra, under a fixed title,
 * with a back button that finishes the activity.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class DoctorNoticeAct extends BaseActivity {

    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_doctor_notice);

        findView();
    }

    @Override
    public void findView() {
        setTitle("通知详情", false);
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
        // The extra is read in findView, after setContentView, so the R.id.content view already
        // exists when it is filled; getStringExtra returns null when the extra is absent.
        content = getIntent().getStringExtra("content");
        setText(R.id.content, content);
    }
}
