/*
 * Fetches the appeal rule text once from getUserAppealRegular at start and shows it in tv_rule.
 * findView runs before initData because the task's result writes to tv_rule, which findView looks
 * up.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealRuleVo;

import java.util.ArrayList;

/**
 * 描述：申诉规则
 */
public class AppealRuleActivity extends BaseActivity {
    private TextView tv_rule;
    public GetAppealRuleTask getAppealRuleTask;
    public AppealRuleVo rule;
    public String from;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_rule);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("申诉规则");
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
        tv_rule = (TextView) findViewById(R.id.tv_rule);
    }

    private void initData() {
        getAppealRuleTask = new GetAppealRuleTask();
        getAppealRuleTask.execute();
    }

    class GetAppealRuleTask extends AsyncTask<String, Void, ResultModel<AppealRuleVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<AppealRuleVo> doInBackground(String... params) {
            // Single-object form of the service call, sent with an empty argument list.
            return HttpApi.parserData(AppealRuleVo.class, "*.jsonRequest", "hcn.appealService", "getUserAppealRegular", new ArrayList<>());
        }

        @Override
        protected void onPostExecute(ResultModel<AppealRuleVo> model) {
            super.onPostExecute(model);
            // The dialog is closed before the result is checked, so it closes on every outcome.
            closeLoadingDialog();
            // A success with null data leaves the text unchanged and shows no toast. A null result
            // or a non-success status shows the network error toast.
            if (model != null && model.statue == 1) {
                if (model.data != null) {
                    rule = model.data;
                    tv_rule.setText(rule.appealRegularDesc);
                }
            } else {
                Toast.makeText(AppealRuleActivity.this, "网络错误获取申诉规则失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
