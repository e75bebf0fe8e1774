/*
 * Shows the confirmation screen after a signing request is submitted, naming the doctor passed in
 * the "doctorname" intent extra. onCreate reads that extra, then findView binds the views and
 * writes the sentence, then setClick wires three exits: the action bar text opens
 * SignHistoryListActivity, the continue button opens ChooseResidentActivity and the back button
 * opens MainTabActivity. None of these handlers finishes this screen, so it stays on the back
 * stack beneath the new one.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class SignResultActivity extends BaseActivity {
    TextView tvDoctor;
    Button btContinue;
    Button btBack;
    String doctorname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signresult);
        // Must be read before findView, which joins it into tvDoctor's text; a missing extra
        // leaves it null, and Java string concatenation then prints "null" in the sentence.
        doctorname = getIntent().getStringExtra("doctorname");
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("提交成功");
        actionBar.setRefreshTextView("签约记录", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SignHistoryListActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sign = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(sign);
            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        // findActionBar runs first because setClick, called after findView, works on actionBar
        // straight away.
        findActionBar();
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        btContinue = (Button) findViewById(R.id.bt_continue);
        btBack = (Button) findViewById(R.id.bt_back);
        tvDoctor.setText("已向" + doctorname + "医生提交签约申请");
    }

}
