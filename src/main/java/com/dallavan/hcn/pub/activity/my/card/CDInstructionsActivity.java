/*
 * Shows a help screen listing CDHospitalInfoVo records fetched from the server. findView binds the
 * list and starts GetDataTask. The task shows the loading dialog, then on a background thread
 * calls getOpenHealthCardHospital on hcn.healthpaycardService with no parameters through
 * HttpApi.parserArray. On success it binds the returned list to a CDInstructionsAdapter; in every
 * outcome it closes the dialog.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.CDInstructionsAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CDHospitalInfoVo;

import java.util.ArrayList;

/**
 * 使用说明
 */
public class CDInstructionsActivity extends BaseActivity {
    private ListView lv_1;
    private CDInstructionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdinstructions);
        findActionBar();
        findView();
    }

    @Override
    public void findView() {
        actionBar.setTitle("帮助说明");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
        lv_1 = (ListView) findViewById(R.id.lv_1);
        // Started only after lv_1 is bound, because onPostExecute sets the adapter on it.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CDHospitalInfoVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CDHospitalInfoVo>> doInBackground(Void... params) {
            // Runs off the UI thread; the trailing null means no request parameters are sent.
            return HttpApi.parserArray(CDHospitalInfoVo.class, "*.jsonRequest", "hcn.healthpaycardService", "getOpenHealthCardHospital", null);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<CDHospitalInfoVo>> resultModel) {
            super.onPostExecute(resultModel);
            // A statue of 1 counts as success; a null result or any other status sets no adapter
            // and shows no message, only closing the dialog below.
            if (resultModel != null && resultModel.statue == 1) {
                // This branch closes the dialog itself and returns early with a toast, because the
                // closeLoadingDialog call at the end is skipped.
                if (resultModel.list == null || resultModel.list.equals("")) {
                    closeLoadingDialog();
                    Toast.makeText(CDInstructionsActivity.this, "获取卡信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                adapter = new CDInstructionsAdapter(CDInstructionsActivity.this, resultModel.list);
                lv_1.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // Reached after a successful bind and after any failed result, so the dialog is closed
            // in both cases.
            closeLoadingDialog();
        }
    }

}
