/*
 * Fetches the drugs the patient has collected from the "hcn.drugLibrary" service in an AsyncTask
 * and shows them in a ListView, or shows a no-data layout instead. The first startHint call
 * registers a refresh receiver and, if the network is up, starts the load. The host listener
 * brackets that load with startRefresh and stopRefresh, so setListener must be called before
 * startHint. Each matching broadcast cancels the running task and loads the list again. onDestroy
 * cancels the task and unregisters the receiver.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 药品
 */
@Deprecated
public class CMMedicineFragment extends BaseFragment {
    private View mView;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private View v_bottom;


    private String service_id = "hcn.drugLibrary";
    private String service_method = "queryCollectList";
    private List<DrugVo> list;
    private CMMedicineAdapter cmHospitalAdapter;
    private MyBroadCaseReciver myBroadCaseReciver;
    /**
     * Only page 1 with up to 100 drugs is requested, and the values never change.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    private PMMedicineAsyncTask pMMedicineAsyncTask;
    private CMMedicineListener cmMedicineListener;
    /**
     * Becomes true after the first posted result. While it is false, startHint runs initData
     * again, for example after a load skipped for lack of network.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_medicine, null);
            initID();
        }
        return mView;
    }

    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        v_bottom = mView.findViewById(R.id.v_bottom);
    }

    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_collec_refresh");
        // Registers the receiver only once, even when initData runs more than once.
        if (myBroadCaseReciver == null) {
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentFilter);
        }
        if(CommonUtil.isNetworkAvailable(getActivity())){
            // Needs a non-null listener, so setListener must come first.
            cmMedicineListener.startRefresh();
            pMMedicineAsyncTask = new PMMedicineAsyncTask();
            pMMedicineAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {
        if(!initTask){
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load still in flight before the fragment goes away.
        AsyncTaskUtil.cancelTask(pMMedicineAsyncTask);
        // Unregisters only if initData registered the receiver.
        if(myBroadCaseReciver!=null){
            getActivity().unregisterReceiver(myBroadCaseReciver);
        }
    }

    @Override
    public void endHint() {

    }

    /**
     * Any intent that is delivered cancels the running task, but a new one starts only for
     * "action_collec_refresh", which is also the only action in the filter.
     */
    class MyBroadCaseReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            AsyncTaskUtil.cancelTask(pMMedicineAsyncTask);
            if(intent.getAction().equals("action_collec_refresh")){
                pMMedicineAsyncTask = new PMMedicineAsyncTask();
                pMMedicineAsyncTask.execute();
            }
        }
    }

    class PMMedicineAsyncTask extends AsyncTask<Void, Void, ResultModel<List<DrugVo>>> {
        @Override
        protected ResultModel<List<DrugVo>> doInBackground(Void... params) {
            // Positional service arguments: the patient's mpiId, page number, page size.
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.userInfoVo.mpiId);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(DrugVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<DrugVo>> resultModel) {
            // Only a status of 1 with at least one drug counts as data. Everything else falls
            // through to the no-data view.
            if(resultModel.statue == 1 && resultModel.list != null && resultModel.list.size()>0) {
                // The click listener reads this field, so clicks follow the most recent result.
                list = resultModel.list;
                cmHospitalAdapter = new CMMedicineAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), CycloDrugDetailActivity.class);

                        // The clicked DrugVo itself is passed to CycloDrugDetailActivity as a
                        // Serializable "vo" extra.
                        intent.putExtra("vo", (Serializable)list.get(position));
                        getActivity().startActivity(intent);
                    }
                });

                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmMedicineListener.stopRefresh();
            }else {
                // A toast appears only for a failed status with a message. An empty success is
                // silent.
                if (resultModel.statue != 1&&resultModel.message!=null) {
                    resultModel.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                v_bottom.setVisibility(View.GONE);
                lv_listView.setVisibility(View.GONE);
                cmMedicineListener.stopRefresh();
            }
            // Marks the first load as done, so later startHint calls do nothing.
            initTask = true;
        }
    }

    public void setListener(CMMedicineListener cmMedicineListener){
        this.cmMedicineListener = cmMedicineListener;
    }

    /**
     * Refresh indicator hooks: startRefresh runs before the first load, and stopRefresh runs after
     * every result.
     */
    public interface CMMedicineListener{
        void startRefresh();
        void stopRefresh();
    }
}
