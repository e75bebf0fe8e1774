/*
 * Retry screen shown after a rejected verification: it displays the user's name, certificate
 * number and the card number that failed, and lets the user resubmit. It sends the same
 * accessVerify request as the entry screen from a background task. On success it opens the success
 * screen with moduleId and the resubmitted card number and finishes. On rejection it only shows
 * the server's message and stays open for another attempt. Unlike the entry screen it does not
 * change the stored serviceAccess status.
 */
package com.dallavan.hcn.pub.activity.app.report.auth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社保卡认证失败
 *
 */
public class SocialCardAuthFailActivity extends BaseActivity implements View.OnClickListener {
    public String moduleId = "";
    /**
     * Starts as the rejected number from the intent and is overwritten on each submit, so the
     * success screen receives the number that passed.
     */
    public String cardNo = "";
    private TextView tv_name;
    private TextView tv_idcard;
    /**
     * Prefilled with the rejected number and read back on submit.
     */
    private TextView et_social_card;
    private Button btn_submit;
    public AccessVerifyTask accessCheckTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth_fail);
        findView();
        initData();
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
        et_social_card = (EditText) findViewById(R.id.et_social_card);
        // The click listener is attached in initData, after the field has been prefilled.
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {
        moduleId = getIntent().getStringExtra("moduleId");
        cardNo = getIntent().getStringExtra("cardNo");
        tv_name.setText(AppApplication.userInfoVo.personName);
        if (AppApplication.userInfoVo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
        }
        // Prefilling lets the user correct the rejected number instead of retyping it.
        et_social_card.setText(cardNo);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Same rule as the entry screen: only an empty string is refused.
                if (!et_social_card.getText().toString().equals("")) {
                    // Captured before the task starts, so onPostExecute forwards the submitted
                    // value even if the field is edited while the request runs.
                    cardNo = et_social_card.getText().toString();
                    accessCheckTask = new AccessVerifyTask();
                    accessCheckTask.execute(et_social_card.getText().toString());
                } else {
                    Toast.makeText(SocialCardAuthFailActivity.this, "请输入社保卡号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accessCheckTask is null here if the user never resubmitted.
        AsyncTaskUtil.cancelTask(accessCheckTask);
    }

    class AccessVerifyTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Built with the same values as the entry screen's request (card fields only set in a
            // different order), so both screens hit the same remote check.
            List<Object> p = new ArrayList<Object>();
            p.add(moduleId);
            CardVo cardVo = new CardVo();
            cardVo.cardNo = params[0];
            cardVo.cardType = "01";
            cardVo.source = "320900000000";
            p.add(cardVo);
            CardBaseRequestVo baseRequestVo = new CardBaseRequestVo();
            // Certificate fields are copied only when the certificate exists and the field is
            // non-empty.
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.source)) {
                baseRequestVo.nationality = AppApplication.userInfoVo.certificate.source;
            }
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                baseRequestVo.docuType = AppApplication.userInfoVo.certificate.certificateType;
            }
            if (AppApplication.userInfoVo.certificate != null && !StringUtil.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                baseRequestVo.docuId = AppApplication.userInfoVo.certificate.certificateNo;
            }
            p.add(baseRequestVo);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.serviceAccess", "accessVerify", p);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result only closes the dialog; the screen stays usable.
            if (result == null)
                return;
            // statue 1 is the success code, as on the entry screen.
            if (result.statue == 1) {
                Intent intent = new Intent(baseContext, SocialCardAuthSuccessActivity.class);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("cardNo", cardNo);
                startActivity(intent);
                finish();
            } else {
                // Rejection keeps this screen open with the entered number for another try.
                result.showToast(baseContext);
            }
        }
    }
}
