/*
 * Loads an organization's registration rules and shows them as plain text. onCreate sets the
 * layout and wires the views, then initData reads the orgId and from extras and starts
 * GetDataTask. The task shows a loading dialog and calls the service in the background. On success
 * it displays the rule and may record in preferences that the rule was shown.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointRuleActivity extends BaseActivity {
    private TextView tv_rule;
    /**
     * Last rule text received; stays null until a load succeeds.
     */
    public String rule;
    /**
     * Caller marker read from the intent; the value "appointruleactivity" makes a successful load
     * set the showrule preference.
     */
    public String from;
    private String orgId;
    public GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule_tv);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约规则");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The back action delegates to back() from BaseActivity.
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
        orgId = getIntent().getStringExtra("orgId");
        from = getIntent().getStringExtra("from");
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }


    class GetDataTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> uParams = new ArrayList<>();
            // Positional arguments: the organization id, which is null when the extra was absent,
            // then a fixed tenant id.
            uParams.add(orgId);
            uParams.add("hcn.baoshihua");
            return HttpApi.parserData(DeptModelVo.class,
                    "*.jsonRequest", "hcn.serviceOpen", "getRegRule",
                    uParams);
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            super.onPostExecute(resultModel);
            // The dialog is closed before the result is checked, so it also goes away when the
            // load fails.
            closeLoadingDialog();
            // Only statue 1 with non-null data replaces the shown text; any other result leaves
            // the view and the rule field unchanged.
            if (resultModel.statue == 1 && resultModel.data != null) {
                rule = resultModel.data;
                tv_rule.setText(rule);
                // remember that the rule was shown when opened from the appointment flow
                if ("appointruleactivity".equals(from)){
                    TPreferences.getInstance().setStringData("showrule", "yes");
                }
            }
        }
    }
}
