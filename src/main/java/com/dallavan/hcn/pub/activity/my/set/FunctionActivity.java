/*
 * Shows the app's function introduction as plain text in the same layout as the version notes
 * screen. initData starts FunctionExplainTask, which shows a loading dialog and asks
 * hcn.tenantProductsService's getProductTenantByTenantPCode for a fixed product tenant code. The
 * returned string is put into the text view, or a "no function introduction" toast appears when
 * the status is not 1 or the data is null.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity {
    private TextView tv_textview;

    private FunctionExplainTask functionExplainTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("功能介绍");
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
    }

    private void initID() {
        tv_textview = (TextView) findViewById(R.id.tv_textview);
    }

    private void initData() {
        functionExplainTask = new FunctionExplainTask();
        functionExplainTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request if the screen is destroyed before the result arrives.
        AsyncTaskUtil.cancelTask(functionExplainTask);
    }

    class FunctionExplainTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The product tenant code is fixed here rather than taken from the intent.
            list.add("hcn.baoshihua.patient_android");
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.tenantProductsService",
                    "getProductTenantByTenantPCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // The dialog closes before the result is checked, so it is dismissed on both paths.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                tv_textview.setText(result.data);
            } else {
                Toast.makeText(FunctionActivity.this, "暂无功能介绍说明", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
