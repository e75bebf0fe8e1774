/*
 * Shows, read-only, the name and formatted certificate number of the person whose real-name
 * verification is pending, and lets the user cancel it. The person is
 * AppApplication.selectFamilyVo when set, otherwise AppApplication.userInfoVo, and
 * CancelTemplateTask picks the mpiId by the same rule. Tapping next runs that task, which calls
 * deleteVerifyInfo. Success shows a toast, sends a broadcast and goes back; failure only shows a
 * toast.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplatIngActivity extends BaseActivity {
    private EditText et_name, et_idcard;
    private TextView tv_next;
    private AuthenticationQueryVo vo;
    /**
     * A new task is created on each tap; onDestroy cancels the most recent one.
     */
    private CancelTemplateTask cancelTemplateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templating);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTemplateTask = new CancelTemplateTask();
                cancelTemplateTask.execute();
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
    }
    /**
     * findView must run first because this method writes into the fields it binds. The certificate
     * number passes through CommonUtil.getCardStr before display.
     */
    private void initData() {
        vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
        if (AppApplication.selectFamilyVo != null) {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
            et_name.setText(AppApplication.userInfoVo.personName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from showing toasts or going back after the screen is
        // gone.
        AsyncTaskUtil.cancelTask(cancelTemplateTask);
    }

	/**
	 * 取消实名认证
	 */
	class CancelTemplateTask extends AsyncTask<String, Void, ResultModel<NullModel>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog is closed at the end of onPostExecute whatever the outcome.
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			List<Object> listParams = new ArrayList<>();
			// The delete request sends the mpiId of the person shown: the selected family
			// member if any, otherwise the logged-in user.
			if (AppApplication.selectFamilyVo != null) {
				listParams.add(AppApplication.selectFamilyVo.mpiId);
			} else {
				listParams.add(AppApplication.userInfoVo.mpiId);
			}
			// The list holds the mpiId as the only argument to deleteVerifyInfo.
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.realNameVerifyService", "deleteVerifyInfo", listParams);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// A null result is treated the same as a failure status.
			if (result != null && result.statue == 1) {
				Toast.makeText(TemplatIngActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Sent only after a successful cancel, just before going back.
				intent.setAction("com.dallavan.mhealthp.my.auth");
				sendBroadcast(intent);
				back();
			} else {
				Toast.makeText(TemplatIngActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
			}
			closeLoadingDialog();
		}
	}

}
