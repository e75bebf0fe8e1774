/*
 * Shows the logged-in user's sign-record history in a recycler list, which a background task
 * fetches from a remote service using the user's mpiId. Each reload creates a fresh
 * GetSignHistoryTask. A reload happens on creation, on pull-to-refresh, on return from the detail
 * screen with RESULT_OK, on either of two broadcast actions, or on a MedicineRemindEvent from
 * EventBus. Tapping a row repacks that SignHistoryVo into a SignApplyVo and opens the detail
 * screen for a result. The broadcast receiver and the EventBus registration made in onCreate are
 * both released in onDestroy.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.adapter.newsign.NewSignHistoryAdapter;
import com.dallavan.hcn.pub.adapter.newsign.NewSignHistoryRvAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSignHistoryListActivity extends BaseRecyclerViewActivity {
    NewSignHistoryAdapter adapter;
    ArrayList<SignHistoryVo> data;
    GetSignHistoryTask getSignHistoryTask;
    /**
     * Read from the "flag" extra in findView and false when absent; when true, the back action
     * also sends a broadcast and opens the main tab before finishing.
     */
    private boolean flag;
    /**
     * Reloads the history for either of the two actions added to the filter in onCreate; any other
     * action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.choosedoctor.cancel")
                    || intent.getAction().equals("com.dallavan.mhealthp.sign.refresh")) {
                // A new task is needed each time because an AsyncTask instance can be executed
                // only once; a second execute throws IllegalStateException.
                getSignHistoryTask = new GetSignHistoryTask();
                getSignHistoryTask.execute();
            }
        }
    };

    private RecyclerView recyclerview;
    private NewSignHistoryRvAdapter mNewSignHistoryRvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
        intentFilter.addAction("com.dallavan.mhealthp.sign.refresh");
        // Balanced by unregisterReceiver in onDestroy; without that the activity would leak the
        // receiver.
        registerReceiver(broadcastReceiver, intentFilter);
        findView();
        initPtrFrameLayout();
        setClick();
        // Started after findView so that mNewSignHistoryRvAdapter already exists when
        // onPostExecute hands it the results.
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // registration from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setClick() {
        actionBar.setTitle("签约记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                // NewSignResultActivity opens this screen with flag set to true, so back from
                // there broadcasts and returns to MainTabActivity instead of only popping this
                // screen.
                if (flag) {
                    Intent intent = new Intent(baseContext, MainTabActivity.class);
                    Intent intent2 = new Intent("com.dallavan.hcn.pub.sign.his.action");
                    sendBroadcast(intent2);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public int getDrawable() {

                return R.drawable.btn_back;
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        flag = getIntent().getBooleanExtra("flag", false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mNewSignHistoryRvAdapter = new NewSignHistoryRvAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        mNewSignHistoryRvAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewType) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The adapter's list holds SignHistoryVo items, so the cast depends on setDatas
                // having been given result.list from GetSignHistoryTask.
                SignHistoryVo signApplyVo = (SignHistoryVo) datas.get(position);
                Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                // 构造签约记录
                FamilymenberVo familymenberVo = new FamilymenberVo();
                SignApplyVo signApplyVo2 = new SignApplyVo();
                familymenberVo.setApplyId(signApplyVo.getApplyId());
                familymenberVo.setIdType(signApplyVo.getIdType());
                familymenberVo.setMpiId(signApplyVo.getMpiId());
                familymenberVo.setStatus(signApplyVo.getStatus());
                familymenberVo.setStreet(signApplyVo.getStreet());
                familymenberVo.setIdOrNo(signApplyVo.getIdOrNo());
                familymenberVo.photoFileId = signApplyVo.getAvatar();
                familymenberVo.setPersonName(signApplyVo.getPersonName());
                familymenberVo.setCity(signApplyVo.getCity());
                familymenberVo.setAddress(signApplyVo.getAddress());
                familymenberVo.setProvince(signApplyVo.getProvince());
                familymenberVo.setDistrict(signApplyVo.getDistrict());
                familymenberVo.setIdType(signApplyVo.getIdType());
                familymenberVo.idCardType = signApplyVo.getIdType();
                // The signing details go into a SignInfo; applyId is turned into a String by
                // concatenating it with "".
                SignInfo signApplyVo3 = new SignInfo();
                signApplyVo3.setSignCycle(signApplyVo.getSignCycle());
                signApplyVo3.setOrgName(signApplyVo.getOrgName());
                signApplyVo3.setTeamId(signApplyVo.getTeamId());
                signApplyVo3.setApplyId(signApplyVo.getApplyId() + "");
                signApplyVo3.setApplyDt(signApplyVo.getApplyDt());
                signApplyVo3.setOrgId(signApplyVo.getOrgId());
                signApplyVo3.setDoctorId(signApplyVo.getDoctorId());
                signApplyVo3.setDoctorName(signApplyVo.getDoctorName());
                signApplyVo2.setFamilymenberVo(familymenberVo);
                signApplyVo2.setSignApply(signApplyVo3);

                // The detail screen receives the combined object under "signApplyVo".
                // onActivityResult reloads on RESULT_OK without checking request code 1.
                intent.putExtra("signApplyVo", signApplyVo2);
                startActivityForResult(intent, 1);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(mNewSignHistoryRvAdapter);
    }

    @Override
    public void onRefresh() {
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return mNewSignHistoryRvAdapter.isEmpty() || mNewSignHistoryRvAdapter == null;
    }

    /**
     * Returns a ResultModel whose list holds the parsed SignHistoryVo records; onPreExecute adds
     * nothing beyond the superclass.
     */
    private class GetSignHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<SignHistoryVo>> doInBackground(Void... params) {

            List<Object> data = new ArrayList<>();
            // The query's only argument is the current user's mpiId, read from
            // AppApplication.userInfoVo at the moment the task runs.
            data.add(AppApplication.userInfoVo.mpiId);
            // Runs on a worker thread; the service and method names select the sign-record query,
            // and the reply is parsed as an array of SignHistoryVo.
            return HttpApi2.parserArray(SignHistoryVo.class, "*.jsonRequest", "fds.residentSignService", "querySignRecord", data);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHistoryVo>> result) {
            super.onPostExecute(result);
            // Called before any branch so the pull-to-refresh indicator stops whatever the
            // outcome.
            refreshComplete();
            // Data is shown only when statue is 1 and the list is non-null and non-empty; an empty
            // list or any other status shows the empty view.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    mNewSignHistoryRvAdapter.setDatas(result.list);
                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showEmptyView();
            }
        }

    }

    /**
     * Orders records by applyDt, newest first: it returns -1 when the first date is later and 1
     * otherwise. For example, a later first date gives -1, while an equal or earlier one gives 1.
     */
    private class MyComparator implements Comparator<SignHistoryVo> {

        @Override
        public int compare(SignHistoryVo news, SignHistoryVo news2) {
            int flag = 1;
            Date date1;
            Date date2;
            try {
                date1 = DateUtil.format.parse(news.getApplyDt());
                date2 = DateUtil.format.parse(news2.getApplyDt());
                // Equal timestamps fall through to 1, so this comparison never returns 0.
                if (date1.getTime() > date2.getTime()) {
                    flag = -1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on RESULT_OK for any request code, so a detail screen that changed a record
        // refreshes this list.
        if (resultCode == Activity.RESULT_OK) {
            getSignHistoryTask = new GetSignHistoryTask();
            getSignHistoryTask.execute();
        }
    }

    /**
     * 收到事件后刷新签约记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread, the thread from which AsyncTask.execute
        // is meant to be called.
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }
}
