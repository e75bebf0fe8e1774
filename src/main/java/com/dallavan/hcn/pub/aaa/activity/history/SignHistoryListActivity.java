/*
 * Shows the signed-in user's sign-up history as a list, and opens a detail screen when a row is
 * tapped. onCreate binds the views and click handlers, then starts a GetSignHistoryTask. That task
 * fetches the records off the main thread, and its onPostExecute replaces the shared data list and
 * builds a new adapter from it. The same reload starts in four cases: on creation, on the
 * choose-doctor cancel broadcast, when the detail screen returns RESULT_OK, and on each
 * MedicineRemindEvent. The broadcast receiver and the EventBus subscription are registered in
 * onCreate and released in onDestroy.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignHistoryListActivity extends BaseActivity {
    /**
     * A new adapter replaces this on every load; the existing one is never updated in place.
     */
    SignHistoryAdapter adapter;
    ListView listview;
    /**
     * Rows behind the list. Item clicks index into it by position, so it must stay the same list
     * the adapter was built from; onPostExecute keeps the two in step by passing it to setAdapter.
     */
    ArrayList<SignHistoryVo> data;
    /**
     * Holds only the most recently started load. Each refresh overwrites it with a new task and
     * does not cancel one still running.
     */
    GetSignHistoryTask getSignHistoryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signhistorylist);
        // Listening for this action makes the list reload whenever the choose-doctor cancel action
        // is broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
        registerReceiver(broadcastReceiver, filter);
        // findView assigns listview, and setClick attaches the item listener to it, so findView
        // must run first.
        findView();
        setClick();
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
        // The guard matters because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.choosedoctor.cancel")) {
                getSignHistoryTask = new GetSignHistoryTask();
                getSignHistoryTask.execute();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(broadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setClick() {
        // The title means "sign-up records".
        actionBar.setTitle("签约记录");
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
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into data because the adapter was built from this same
                // list.
                SignHistoryVo signHistoryVo = data.get(position);
                // The detail screen gets one SignApplyVo under the extra key "signApplyVo". Person
                // fields are copied into a FamilymenberVo and sign-up fields into a SignInfo.
                Intent intent = new Intent(baseContext, SignHistoryDetailActivity.class);
                FamilymenberVo familymenberVo = new FamilymenberVo();
                SignApplyVo signApplyVo = new SignApplyVo();
                familymenberVo.setApplyId(signHistoryVo.getApplyId());
                familymenberVo.setIdType(signHistoryVo.getIdType());
                familymenberVo.setMpiId(signHistoryVo.getMpiId());
                familymenberVo.setStatus(signHistoryVo.getStatus());
                familymenberVo.setStreet(signHistoryVo.getStreet());
                familymenberVo.setIdOrNo(signHistoryVo.getIdOrNo());
                // The history avatar is stored in the public photoFileId field, which has no
                // setter.
                familymenberVo.photoFileId = signHistoryVo.getAvatar();
                familymenberVo.setPersonName(signHistoryVo.getPersonName());
                familymenberVo.setCity(signHistoryVo.getCity());
                familymenberVo.setAddress(signHistoryVo.getAddress());
                familymenberVo.setProvince(signHistoryVo.getProvince());
                familymenberVo.setDistrict(signHistoryVo.getDistrict());

                SignInfo signInfo = new SignInfo();
                signInfo.setSignCycle(signHistoryVo.getSignCycle());
                signInfo.setOrgName(signHistoryVo.getOrgName());
                signInfo.setTeamId(signHistoryVo.getTeamId());
                // SignInfo takes the id as text, so the int is concatenated with "" (42 becomes
                // "42").
                signInfo.setApplyId(signHistoryVo.getApplyId() + "");
                signInfo.setApplyDt(signHistoryVo.getApplyDt());
                signInfo.setOrgId(signHistoryVo.getOrgId());
                signInfo.setDoctorId(signHistoryVo.getDoctorId());
                signInfo.setDoctorName(signHistoryVo.getDoctorName());

                signApplyVo.setFamilymenberVo(familymenberVo);
                signApplyVo.setSignApply(signInfo);
                intent.putExtra("signApplyVo", signApplyVo);
                // Request code 1 is not checked on return; onActivityResult reloads on any
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        listview = (ListView) findViewById(R.id.listview);
    }

    private void setAdapter(ArrayList<SignHistoryVo> data) {
        adapter = new SignHistoryAdapter(baseContext, data);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the current list untouched.
        if (resultCode == Activity.RESULT_OK) {
            getSignHistoryTask = new GetSignHistoryTask();
            getSignHistoryTask.execute();
        }

    }

    /**
     * The query runs in doInBackground; the result is turned into list state in onPostExecute on
     * the UI thread.
     */
    private class GetSignHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<SignHistoryVo>> doInBackground(Void... params) {
            // The only parameter is the signed-in user's mpiId, taken from
            // AppApplication.userInfoVo.
            List<Object> param = new ArrayList();
            param.add(AppApplication.userInfoVo.mpiId);
            return HttpApi2.parserArray(SignHistoryVo.class, "*.jsonRequest", "fds.residentSignService", "querySignRecord", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHistoryVo>> result) {
            super.onPostExecute(result);
            // Resetting to an empty list first means a failed or empty result clears the rows from
            // the previous load rather than leaving them on screen.
            data = new ArrayList<>();
            // A success needs statue 1 and a non-null list. A non-empty list becomes data. An
            // empty list shows a "sign-up info is empty" toast, and any other outcome shows a
            // "failed to query sign-up info" toast.
            if (result.statue == 1 && null != result.list) {
                if (result.list.size() > 0) {
                    data = result.list;
                } else {
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }

            // Runs in every branch, so the list always shows the current data, even when it is
            // empty.
            setAdapter(data);
        }
    }

    /**
     * Sorts newest applyDt first: when o1 parses to a later time it returns -1, so a later
     * application sorts ahead of an earlier one. Equal times, an earlier o1, or a parse failure
     * all return 1.
     */
    private class MyComparator implements Comparator<SignHistoryVo> {

        @Override
        public boolean equals(Object obj) {
            return false;
        }

        @Override
        public int compare(SignHistoryVo o1, SignHistoryVo o2) {
            int ret = 1;
            try {
                Date dateBegin = DateUtil.format.parse(o1.getApplyDt());
                Date dateEnd = DateUtil.format.parse(o2.getApplyDt());
                if (dateBegin.getTime() > dateEnd.getTime()) {
                    ret = -1;
                } else {
                    ret = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Only the arrival of the event is used; its contents are not read. MAIN delivery lets the
     * task start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent messageEvent) {
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }
}
