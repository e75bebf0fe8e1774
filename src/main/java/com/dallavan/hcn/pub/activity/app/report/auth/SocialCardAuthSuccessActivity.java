/*
 * Confirmation screen after a successful verification, showing the user's name, certificate number
 * and the verified card number taken from the intent. The return button opens the screen for the
 * verified module, ReportActivity for "reportQuery" and MyRecordsActivity for "myEHR", and
 * finishes this one. Any other module id just closes the screen.
 */
package com.dallavan.hcn.pub.activity.app.report.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 社保卡认证成功
 *
 */
public class SocialCardAuthSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Decides where the return button leads; replaced by the intent extra in findView.
     */
    public String moduleId = "";
    public String cardNo = "";
    private TextView tv_name;
    private TextView tv_idcard;
    private TextView tv_social_card;
    private Button btn_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth_success);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("身份认证");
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
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_social_card = (TextView) findViewById(R.id.tv_social_card);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);

        // Extras are read after the views are bound so their text can be set right away.
        moduleId = getIntent().getStringExtra("moduleId");
        cardNo = getIntent().getStringExtra("cardNo");
        tv_name.setText(AppApplication.userInfoVo.personName);
        if (AppApplication.userInfoVo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
        }
        tv_social_card.setText(cardNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                // For example moduleId "reportQuery" opens ReportActivity before this screen
                // closes.
                if (moduleId.equals("reportQuery")) {
                    startActivity(new Intent(baseContext, ReportActivity.class));
                } else if (moduleId.equals("myEHR")) {
                    startActivity(new Intent(baseContext, MyRecordsActivity.class));
                }
                // Runs in every branch, so an unmatched module id just closes the screen.
                finish();
        }
    }
}
