/*
 * Confirms a submitted appeal and picks the message from the "type" extra. "account" shows the
 * account text. Any other value, including a missing extra, shows the certificate text and
 * rewrites the second and third explanation lines. The done button and the action-bar back action
 * both start AppealExplainActivity and then call back(). onCreate runs findView before init
 * because init writes to views that findView looks up.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 申诉提交成功
 */

public class AppealSubmitSuccessActivity extends BaseActivity {
    private Button btn_know;
    private TextView tv_expalin1;
    private TextView tv_expalin2;
    private TextView tv_expalin3;
    private TextView tv_appeal_type;//申诉类型
    private String account_appeal = "账号申诉申请已发送，正在等待审核";
    private String certificate_appeal = "证件申诉修改申请已发送，正在等待审核";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_submit_success);
        findView();
        init();
    }

    private void init(){
        String type = getIntent().getStringExtra("type");
        tv_appeal_type = (TextView) findViewById(R.id.tv_appeal_type);
        btn_know = (Button) findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
                back();
            }
        });
        // A null type fails this check, so a missing extra takes the certificate branch.
        if("account".equals(type)){
            tv_appeal_type.setText(account_appeal);
        }else {
            tv_expalin2.setText("即可为您修改身份证号码");
            tv_expalin3.setText("后续请关注短信及APP推送消息");
            tv_appeal_type.setText(certificate_appeal);
        }
    }

    /**
     * Either onCreate or onNewIntent on AppealExplainActivity starts a fresh appeal-state load, so
     * its buttons reflect the new submission.
     */
    private void goback(){
        startActivity(new Intent(AppealSubmitSuccessActivity.this,AppealExplainActivity.class));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("提交成功");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                goback();
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_expalin2 = (TextView) findViewById(R.id.tv_expalin2);
        tv_expalin1 = (TextView) findViewById(R.id.tv_expalin1);
        tv_expalin3 = (TextView) findViewById(R.id.tv_expalin3);
    }
}
