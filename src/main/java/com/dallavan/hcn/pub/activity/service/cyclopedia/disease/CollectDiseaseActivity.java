/*
 * Shows the current user's saved diseases in a list. initData registers a receiver for the
 * "action_collec_refresh" broadcast, attaches the adapter and starts GetDataTask. The task asks
 * queryCollectList for up to pageSize entries for AppApplication.userInfoVo.mpiId and hands the
 * list to the adapter. Each broadcast cancels the running task and starts a fresh one, and
 * onDestroy unregisters the receiver and cancels the last task, so registration and unregistration
 * pair across the activity's life.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloCollectDiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 *  疾病收藏界面
 */
public class CollectDiseaseActivity extends BaseActivity {
    private ListView lv_disease;
    private List<DiseaseVo> list = new ArrayList<DiseaseVo>();
    private CycloCollectDiseaseAdapter adapter;
    private GetDataTask task;
    /**
     * pageNo is never changed here, so only the first page of at most 100 saved entries is loaded.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_disease);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疾病收藏");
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

        lv_disease = (ListView) findViewById(R.id.lv_disease);
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_collec_refresh");// 刷新收藏列表
        // Registered here and unregistered in onDestroy; initData runs once per instance from
        // onCreate, which keeps the pair balanced.
        registerReceiver(receiver, filter);

        // The adapter starts on the empty list, and results reach it only through refresh.
        adapter = new CycloCollectDiseaseAdapter(baseContext, list);
        lv_disease.setAdapter(adapter);

        task = new GetDataTask();
        task.execute();
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DiseaseVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DiseaseVo>> doInBackground(String... params) {
            ArrayList<Object> paramList = new ArrayList<Object>();
            // Reads the user's mpiId on the background thread, so AppApplication.userInfoVo must
            // already be set when the task runs.
            paramList.add(AppApplication.userInfoVo.mpiId);
            paramList.add(pageNo);
            paramList.add(pageSize);
            return HttpApi.parserArray(DiseaseVo.class, "*.jsonRequest", "hcn.diseaseLibrary", "queryCollectList", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiseaseVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result != null) {
                // A missing list or a status other than 1 shows the failure toast; a null result
                // shows nothing.
                if (result.statue == 1) {
                    if (result.list != null)
                        adapter.refresh(result.list);
                    else
                        Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();

            }

        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_collec_refresh")) {
                // The running task is cancelled through AsyncTaskUtil before a new one starts, so
                // the task field always refers to the latest request.
                AsyncTaskUtil.cancelTask(task);
                task = new GetDataTask();
                task.execute();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(task);
    }
}
