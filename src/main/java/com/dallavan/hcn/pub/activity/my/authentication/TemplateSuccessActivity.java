/*
 * Shows a read-only confirmation screen for real-name authentication. findView binds the views and
 * then initData fills in the name and the formatted ID number. These come from the selected family
 * member if one is set, otherwise from the logged-in user's info. Both fields are disabled, so the
 * screen only displays them. The next button and the action-bar back arrow both leave the screen.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 完成界面
 */
public class TemplateSuccessActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_idcard;
    private TextView tv_next;
    private AuthenticationQueryVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templatesuccess);
        findView();
        // findView must run first, because initData writes into et_name, et_idcard and tv_next,
        // which findView binds.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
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
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        // Disabled so the identity is only displayed and cannot be edited here.
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    private void initData() {
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
        // A selected family member takes priority over the account holder; the else branch relies
        // on userInfoVo and its certificate being set.
        if (AppApplication.selectFamilyVo != null) {
            // The certificate number goes through CommonUtil.getCardStr before display rather than
            // being shown raw.
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Leaves through BaseActivity.back(), whereas the action-bar arrow calls finish()
                // directly.
                back();
                break;
        }
    }

}
