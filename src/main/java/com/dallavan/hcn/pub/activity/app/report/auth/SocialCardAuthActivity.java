/*
 * Lets the signed-in user verify a social security card number for one service module. The screen
 * shows the user's name and the certificate number as formatted by CommonUtil.getCardStr, and
 * submitting a non-empty card number starts a background accessVerify request. The request carries
 * the module id, a card object built from the entered number, and certificate fields copied from
 * the global user info. On success the module's access status is set to "1" in the shared
 * properties and saved locally before the success screen opens. Any other non-null result shows
 * the server message and opens the failure screen, and both branches pass moduleId and the card
 * number on and finish this screen.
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
import com.dallavan.hcn.pub.model.ServiceAccessVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.card.CardBaseRequestVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社保卡身份认证
 *
 */
public class SocialCardAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the first request argument and used to find the serviceAccess entry to mark as
     * granted; initData replaces the empty default with the intent extra.
     */
    public String moduleId = "";
    private TextView tv_name;
    private TextView tv_idcard;
    private EditText et_social_card;
    private Button btn_submit;
    /**
     * Kept in a field so onDestroy can hand it for cancellation; each submit replaces it with a
     * new task.
     */
    public AccessVerifyTask accessCheckTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialcard_auth);
        // findView has to run first because initData writes into the views it looks up.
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
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        // getStringExtra yields null when the caller did not pass "moduleId".
        moduleId = getIntent().getStringExtra("moduleId");
        tv_name.setText(AppApplication.userInfoVo.personName);
        // With no certificate the id view keeps whatever text the layout gives it.
        if (AppApplication.userInfoVo.certificate != null) {
            tv_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only the exact empty string is refused; whitespace-only input is sent as typed.
                if (!et_social_card.getText().toString().equals("")) {
                    accessCheckTask = new AccessVerifyTask();
                    // The card number is the task's single parameter and is read back as
                    // params[0].
                    accessCheckTask.execute(et_social_card.getText().toString());
                } else {
                    Toast.makeText(baseContext, "请输入社保卡号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is still null if nothing was submitted, so AsyncTaskUtil.cancelTask receives
        // null in that case.
        AsyncTaskUtil.cancelTask(accessCheckTask);
    }

    /**
     * Runs the verification off the main thread, with a loading dialog shown from onPreExecute
     * until onPostExecute closes it.
     */
    class AccessVerifyTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Request arguments are positional: module id, then the card object, then the
            // certificate details.
            List<Object> p = new ArrayList<Object>();
            p.add(moduleId);
            CardVo cardVo = new CardVo();
            cardVo.cardNo = params[0];
            cardVo.source = "320900000000";
            cardVo.cardType = "01";
            p.add(cardVo);
            CardBaseRequestVo baseRequestVo = new CardBaseRequestVo();
            // Each certificate field is copied only when the certificate exists and that field is
            // non-empty; otherwise the CardBaseRequestVo field keeps its default.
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
            // Blocks on the network call and parses the reply into a ResultModel with no payload;
            // "hcn.serviceAccess" and "accessVerify" name the remote service and method.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.serviceAccess", "accessVerify", p);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // A null result only closes the dialog and leaves the user on this screen to try
            // again.
            if (result == null)
                return;
            // A statue of 1 means the card was accepted; any other value is treated as a
            // rejection.
            if (result.statue == 1) {
                ServiceAccessVo serviceAccessVo = new ServiceAccessVo();
                serviceAccessVo.serviceId = moduleId;
                serviceAccessVo.status = "1";
                List<ServiceAccessVo> tempList = new ArrayList<>();
                // When a serviceAccess list exists, every entry whose serviceId equals moduleId
                // gets status "1" and nothing is added if none match; for example
                // [{reportQuery,"0"},{myEHR,"0"}] with moduleId "myEHR" becomes
                // [{reportQuery,"0"},{myEHR,"1"}]. When properties exist without a list, a
                // one-item list is created. With no properties at all nothing is stored.
                if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.serviceAccess != null) {
                    List<ServiceAccessVo> serviceAccessVoList = AppApplication.propertiesVo.serviceAccess;
                    for (int i = 0; i < serviceAccessVoList.size(); i++) {
                        if (serviceAccessVoList.get(i).serviceId.equals(moduleId)) {
                            serviceAccessVoList.get(i).status = serviceAccessVo.status;
                        }
                    }
                    LocalDataUtil.getInstance().setProperties(AppApplication.propertiesVo);
                } else if (AppApplication.propertiesVo != null) {
                    tempList.add(serviceAccessVo);
                    AppApplication.propertiesVo.serviceAccess = tempList;
                    LocalDataUtil.getInstance().setProperties(AppApplication.propertiesVo);
                }
                Intent intent = new Intent(baseContext, SocialCardAuthSuccessActivity.class);
                intent.putExtra("moduleId", moduleId);
                // The field still holds the submitted text, so this is the number that was
                // verified.
                intent.putExtra("cardNo", et_social_card.getText().toString());
                startActivity(intent);
                // Finishing removes the entry screen, so back from the success screen does not
                // return here.
                finish();
            } else {
                // The server message is shown before switching to the failure screen, which offers
                // the retry.
                result.showToast(baseContext);
                Intent intent = new Intent(baseContext, SocialCardAuthFailActivity.class);
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("cardNo", et_social_card.getText().toString());
                startActivity(intent);
                finish();
            }
        }
    }
}
