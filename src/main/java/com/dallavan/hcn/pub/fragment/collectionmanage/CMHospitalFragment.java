/*
 * Loads the user's collected hospitals into a list, reloads them on a broadcast and reports
 * progress to a host through CMHospitalListener. Unlike the doctor fragment, wiring the view
 * starts no load: startHint calls initData, which registers the refresh receiver once and starts a
 * PMHospitalAsyncTask when the network is up. The task fetches one fixed page, then on the main
 * thread either fills the list, attaches the item click handler and shows v_bottom, or shows the
 * no-data panel. setListener must be called before startHint, because initData and the task call
 * the listener with no null check.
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
 * 收藏管理-医院模块
 */
@Deprecated
public class CMHospitalFragment extends BaseFragment {
    /**
     * Only page 1 with at most 50 entries is requested; this class never requests another page.
     */
    public static final int pageNo = 1;
    public static final int pageSize = 50;
    private CMHospitalListener cmHospitalListener;
    private View mView;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private View v_bottom;
    private PMHospitalAsyncTask pmHospitalAsyncTask;

    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    private List<CMHospitalVo> list;
    private CMHospitalAdapter cmHospitalAdapter;
    /**
     * Created on the first initData and kept, so later initData calls do not register it again.
     * onDestroy unregisters it only when it is non-null.
     */
    private MyBroadCaseReciver myBroadCaseReciver;

    /**
     * Set after any task result. It stays false when offline because no task ran, so the next
     * startHint calls initData again.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initID runs once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_hospital, null);
            initID();
        }
        return mView;
    }

    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        // v_bottom is shown only together with a non-empty list.
        v_bottom = mView.findViewById(R.id.v_bottom);
    }


    private void initData() {
        if (myBroadCaseReciver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_collec_hospital_refresh");
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver, intentFilter);
        }

        // The receiver is registered before this check, so it is in place even when offline.
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            cmHospitalListener.startRefresh();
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
        if (myBroadCaseReciver != null) {
            getActivity().unregisterReceiver(myBroadCaseReciver);
        }
    }

    public void setListener(CMHospitalListener cmHospitalListener) {
        this.cmHospitalListener = cmHospitalListener;

    }

    public interface CMHospitalListener {
        void startRefresh();

        void stopRefresh();
    }

    class MyBroadCaseReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_hospital_refresh")) {
                // Cancels any pending request before launching a new one. This path sends no
                // startRefresh and does not check the network, yet onPostExecute still calls
                // stopRefresh.
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }

    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {

        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
            List<Object> object = new ArrayList<>();
            //收藏的类型(021-医院、031-医生)
            object.add(AppApplication.loginUserVo.userId);
            object.add("021");
            object.add(pageNo);
            object.add(pageSize);
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, object);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> resultModel) {
            // Success needs statue 1 and a non-empty list. For example, statue 1 with an empty
            // list shows the no-data panel with no toast.
            if (resultModel.statue == 1 && resultModel.list != null && resultModel.list.size() > 0) {
                list = resultModel.list;
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                // The listener is set again on each successful load and reads list when tapped, so
                // position indexes the same list the adapter was built from.
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), HospitalActivity.class);
                        // Nine location and naming fields are copied from the collected item into
                        // the HotHospitalVo that the hospital screen receives.
                        HotHospitalVo hotHospitalVo = new HotHospitalVo();
                        hotHospitalVo.orgId= list.get(position).orgId;
                        hotHospitalVo.nature=list.get(position).nature;
                        hotHospitalVo.longitude=list.get(position).longitude;
                        hotHospitalVo.fullName=list.get(position).fullName;
                        hotHospitalVo.latitude= list.get(position).latitude;
                        hotHospitalVo.shortName=list.get(position).shortName;
                        hotHospitalVo.area= list.get(position).area;
                        hotHospitalVo.classify=list.get(position).classify;
                        hotHospitalVo.address=list.get(position).address;
                        intent.putExtra("vo",hotHospitalVo);
                        getActivity().startActivity(intent);
                    }
                });
                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmHospitalListener.stopRefresh();
            } else {
                // A toast appears only when statue is not 1 and a message is present; an empty
                // success stays silent.
                if(resultModel.statue != 1 && resultModel.message != null){
                    resultModel.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmHospitalListener.stopRefresh();
            }
            initTask = true;
        }
    }



}
