/*
 * Loads the logged-in user's collected hospitals on the first visible hint and shows them in a
 * ListView or an empty view. startHint runs initData, which registers a refresh receiver and, when
 * the network is up, notifies the CMNewsListener and starts PMHospitalAsyncTask. The task fetches
 * one page of size 50 from getPatientCollectDetail in the background, then binds the rows on the
 * main thread and routes item clicks to HospitalActivity. After that first run, initTask stops
 * startHint from reloading, so only the "action_collec_hospital_refresh" broadcast reloads the
 * list; onDestroy cancels the task and unregisters the receiver.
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
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户体系
 * 收藏医院实现
 */
@Deprecated
public class CMNewsFragment extends BaseFragment {
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private CMHospitalAdapter cmHospitalAdapter;
    private CMNewsListener cmNewsListener;
    private PMHospitalAsyncTask pmHospitalAsyncTask;
    private List<CMHospitalVo> list;
    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    /**
     * These fixed paging values go with every request, so it is always the first page with a page
     * size of 50 and no further pages are requested.
     */
    public final static int pageNo = 1;
    public final static int pageSize = 50;
    private View mView;
    private View v_bottom;
    /**
     * This flag is set once the first task finishes, whether or not data came back; while it is
     * false, each startHint call runs initData again.
     */
    private boolean initTask = false;

    private MyBroadCaseReciver myBroadCaseReciver;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached in mView, so later onCreateView calls return the
        // same views that initID already looked up.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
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
        intentFilter.addAction("action_collec_hospital_refresh");
        // The receiver is created and registered only once; onDestroy unregisters it only if it
        // exists, which covers the case where initData never ran.
        if (myBroadCaseReciver == null) {
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentFilter);
        }

        // With no network, nothing starts and initTask stays false, so the next startHint tries
        // again. cmNewsListener is used without a null check, so setListener must be called before
        // the first startHint.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            cmNewsListener.startRefresh();
            pmHospitalAsyncTask = new PMHospitalAsyncTask();
            pmHospitalAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {
        if (!initTask) {
            initData();
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
        if(myBroadCaseReciver!=null){
            getActivity().unregisterReceiver(myBroadCaseReciver);
        }
    }

    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {
        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
            List<Object> object = new ArrayList<>();
            object.add(AppApplication.loginUserVo.userId);
            object.add("021");
            object.add(pageNo);
            object.add(pageSize);
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, object);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> result) {
            // Success needs statue 1 and a non-empty list; an empty success falls to the else
            // branch and shows the empty view without a toast.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {//执行成功
                list = result.list;
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), HospitalActivity.class);
                        HotHospitalVo vo = new HotHospitalVo();
                        // Clicks read the list field by position and copy its location and naming
                        // fields into a HotHospitalVo. Because list is replaced on each successful
                        // load, clicks always follow the latest data.
                        vo.orgId = list.get(position).orgId;
                        vo.nature = list.get(position).nature;
                        vo.longitude = list.get(position).longitude;
                        vo.fullName = list.get(position).fullName;
                        vo.latitude = list.get(position).latitude;
                        vo.shortName = list.get(position).shortName;
                        vo.area = list.get(position).area;
                        vo.classify = list.get(position).classify;
                        vo.address = list.get(position).address;
                        intent.putExtra("vo", vo);
                        getActivity().startActivity(intent);
                    }
                });
                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmNewsListener.stopRefresh();
            } else {
                // A toast appears only for a failed status that carries a message; in every else
                // case, the list and bottom view are hidden and the empty view is shown.
                if (result.statue != 1 && result.message != null) {
                    result.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmNewsListener.stopRefresh();
            }
            initTask = true;
        }
    }


    public void setListener(CMNewsListener cmNewsListener) {
        this.cmNewsListener = cmNewsListener;
    }

    public interface CMNewsListener {
        public void startRefresh();

        public void stopRefresh();
    }

    class MyBroadCaseReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_hospital_refresh")) {
                // Any running task is passed to cancelTask first, then a fresh task is created,
                // because an AsyncTask instance can execute only once.
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }
}
