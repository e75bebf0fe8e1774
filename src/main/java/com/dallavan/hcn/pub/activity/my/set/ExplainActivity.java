/*
 * Shows the release notes for one app version. initData takes an UpdateVo from the "vo" extra and
 * starts UpdateExplainTask. The task shows a loading dialog and asks hcn.version's
 * getVersionByVersionId for that vo's tenantPCode and version. It then puts the returned content
 * into the text view, or shows a "no version notes" toast. The task is cancelled in onDestroy.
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
import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.ArrayList;
import java.util.List;

public class ExplainActivity extends BaseActivity {
    private TextView tv_textview;

    private UpdateVo updateVo;
    private UpdateExplainTask updateExplainTask;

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
        actionBar.setTitle("版本说明");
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
        updateVo = (UpdateVo) getIntent().getSerializableExtra("vo");
        updateExplainTask = new UpdateExplainTask();
        updateExplainTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request if the screen closes first, using the task reference kept from
        // initData.
        AsyncTaskUtil.cancelTask(updateExplainTask);
    }

    class UpdateExplainTask extends AsyncTask<Void, Void, ResultModel<UpdateVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The service takes positional arguments: the tenant product code first, then the
            // version.
            list.add(updateVo.tenantPCode);
            list.add(updateVo.version);
            return HttpApi.parserData(UpdateVo.class, "*.jsonRequest", "hcn.version",
                    "getVersionByVersionId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateVo> result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is checked, so it goes away on failure too.
            closeLoadingDialog();
            // Both a status other than 1 and a missing data object end in the same toast.
            if (result.statue == 1 && result.data != null) {
                tv_textview.setText(result.data.content);
            } else {
                Toast.makeText(ExplainActivity.this, "暂无版本说明", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
