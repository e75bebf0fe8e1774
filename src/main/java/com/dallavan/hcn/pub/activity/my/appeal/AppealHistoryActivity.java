/*
 * Lists the user's past appeals and opens one in AppealDetailActivity when tapped.
 * GetAppealHistoryTask loads the list from queryHistoryUserAppeal and binds it to the adapter.
 * From the same entries it works out whether an account or a certificate appeal may be
 * resubmitted, and both flags are reset to true before each load. The tapped record and both flags
 * go to the detail screen as extras. A cancellation broadcast restarts the load, so the list and
 * flags follow the change.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.appeal.AppealHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史申诉列表
 */

public class AppealHistoryActivity extends BaseActivity {
    private ListView lv_listView;
    private List<AppealHistoryVo> appealHistoryVoList;
    private  AppealHistoryAdapter appealHistoryAdapter;
    private GetAppealHistoryTask getAppealHistoryTask;
    /**
     * Becomes false once any account entry has status "0" or "2", and is sent as the "boolean"
     * extra.
     */
    private boolean ifCanTouchReSub = true;//账号申诉是否可重新提交
    /**
     * Becomes false once any certificate entry has status "0", "2" or "3", and is sent as
     * "booleancer".
     */
    private boolean ifCanTouchReSubCer = true;//证件申诉是否可重新提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_history);
        findView();
        initID();
        initData();
    }

    private void initID() {
        lv_listView = (ListView) findViewById(R.id.lv_listView);
    }

    private void initData() {
        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AppealHistoryActivity.this,AppealDetailActivity.class);
                // position indexes appealHistoryVoList, the same list handed to the adapter. The
                // record is cast to Serializable to be written as an extra.
                intent.putExtra("vo",(Serializable)appealHistoryVoList.get(position));
                // The flags reflect the last finished load, so a tap during a reload sees them
                // already reset to true.
                intent.putExtra("boolean", ifCanTouchReSub);
                intent.putExtra("booleancer", ifCanTouchReSubCer);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("历史申诉");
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
        // The load starts here, before initID has found the ListView. onPostExecute runs later on
        // the main thread, after onCreate has returned.
        getAppealHistoryTask = new GetAppealHistoryTask();
        getAppealHistoryTask.execute();
        IntentFilter intentFilter = new IntentFilter();
        // Only cancellations trigger a reload here, unlike the explain screen, which also listens
        // for submissions.
        intentFilter.addAction("action_appeal_cancel_success");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AsyncTaskUtil.cancelTask(getAppealHistoryTask);
            getAppealHistoryTask = new GetAppealHistoryTask();
            getAppealHistoryTask.execute();
        }
    };

    private class GetAppealHistoryTask extends AsyncTask<String, Void, ResultModel<ArrayList<AppealHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
            // The flags start permissive for each load, so a failed or empty load leaves both
            // true.
            ifCanTouchReSub = true;
            ifCanTouchReSubCer = true;
        }

        @Override
        protected ResultModel<ArrayList<AppealHistoryVo>> doInBackground(String... params) {
            return HttpApi.parserArray(AppealHistoryVo.class, "*.jsonRequest", "hcn.appealService", "queryHistoryUserAppeal", new ArrayList<>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppealHistoryVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if(model.list!=null&&model.list.size()>0){
                        appealHistoryVoList = model.list;
                        appealHistoryAdapter = new AppealHistoryAdapter(AppealHistoryActivity.this,appealHistoryVoList);
                        lv_listView.setAdapter(appealHistoryAdapter);
                        for (int i = 0;i<appealHistoryVoList.size();i++){
                            AppealHistoryVo vo = appealHistoryVoList.get(i);
                            //账号申诉
                            if("01".equals(vo.appealType) && ("0".equals(vo.appealStatus) || "2".equals(vo.appealStatus))){
                                ifCanTouchReSub = false;
                            }
                            //证件申诉
                            if("02".equals(vo.appealType)&&("0".equals(vo.appealStatus) || "2".equals(vo.appealStatus) || "3".equals(vo.appealStatus))){
                                ifCanTouchReSubCer = false;
                            }
                        }
                    }else {
                        // An empty result leaves any earlier list and adapter in place and only
                        // shows this toast.
                        ToastSingle.showToast(AppealHistoryActivity.this, "暂无历史申诉信息");
                    }
                } else {
                    ToastSingle.showToast(AppealHistoryActivity.this, "加载失败");
                    // The generic toast is followed by the result model's own showToast.
                    model.showToast(baseContext);
                }
            } else {
                ToastSingle.showToast(AppealHistoryActivity.this, "加载失败");
            }
            closeLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in findView.
        unregisterReceiver(broadcastReceiver);
    }
}
