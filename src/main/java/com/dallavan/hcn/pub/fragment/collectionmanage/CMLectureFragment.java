/*
 * Fetches the signed-in user's collected hospitals from the remote "hcn.easyDoctor" service in an
 * AsyncTask and shows them in a ListView, or shows a no-data layout instead. Loading starts on the
 * first startHint call, and only while the network is available. At that point a BroadcastReceiver
 * is also registered, and each refresh broadcast cancels the task in flight and loads the list
 * again. The attached listener is told to start and stop its refresh indicator around the load, so
 * setListener must be called before startHint. onDestroy cancels the pending task and unregisters
 * the receiver.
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
 * 健康讲座
 */
@Deprecated
public class CMLectureFragment extends BaseFragment {
    /**
     * Root view is cached, so onCreateView inflates and looks up the child views only once and
     * later calls return the same widgets.
     */
    private View mView;
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private View v_bottom;


    /**
     * Service id and method name handed to HttpApi.parserArray by the background task.
     */
    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    private MyBroadCaseReciver myBroadCaseReciver;
    private List<CMHospitalVo> list;
    private CMHospitalAdapter cmHospitalAdapter;
    /**
     * Only one request is made: page 1 with at most 50 entries, and there is no further paging.
     */
    public static final int pageNo = 1;
    public static final int pageSize = 50;

    //线程任务
    private PMHospitalAsyncTask pmHospitalAsyncTask;
    private CMLectureListener cmLectureListener;
    /**
     * Set to true after the first result is posted, whether it succeeded or failed. If the network
     * was down, it stays false, so the next startHint tries initData again.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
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

    /**
     * The null check keeps the receiver from being registered twice when startHint runs again
     * before any result has arrived.
     */
    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_collec_hospital_refresh");
        if (myBroadCaseReciver == null) {
            myBroadCaseReciver = new MyBroadCaseReciver();
            getActivity().registerReceiver(myBroadCaseReciver,intentFilter);
        }
        if(CommonUtil.isNetworkAvailable(getActivity())){
            // Dereferences the listener, so setListener must have been called first.
            cmLectureListener.startRefresh();
            pmHospitalAsyncTask = new PMHospitalAsyncTask();
            pmHospitalAsyncTask.execute();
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
        // Cancels the pending load so it does not touch this fragment's views after destroy.
        AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
        // The receiver exists only if initData ran, so it is unregistered only in that case.
        if(myBroadCaseReciver!=null){
            getActivity().unregisterReceiver(myBroadCaseReciver);
        }
    }

    @Override
    public void endHint() {

    }

    /**
     * 获取收藏的医院列表
     */
    class PMHospitalAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMHospitalVo>>> {
        @Override
        protected ResultModel<List<CMHospitalVo>> doInBackground(Void... params) {
            // Arguments are positional for the service call: user id, the "021" literal, page
            // number, page size.
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.loginUserVo.userId);
            list.add("021");
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(CMHospitalVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMHospitalVo>> resultModel) {
            // Success needs statue 1 and a non-empty list. An empty list is shown the same way as
            // a failure, through the no-data view.
            if (resultModel.statue == 1&&resultModel.list!=null&&resultModel.list.size()>0) {
                // Replaces the fragment's list field. The click listener below reads this field,
                // so a reload also changes what later clicks open.
                list = resultModel.list;
                cmHospitalAdapter = new CMHospitalAdapter(getActivity(), list);
                lv_listView.setAdapter(cmHospitalAdapter);
                lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), HospitalActivity.class);
                        // Copies the clicked entry's location and naming fields into a
                        // HotHospitalVo, which HospitalActivity receives as the "vo" extra.
                        HotHospitalVo vo=new HotHospitalVo();
                        vo.orgId=list.get(position).orgId;
                        vo.nature=list.get(position).nature;
                        vo.longitude=list.get(position).longitude;
                        vo.fullName=list.get(position).fullName;
                        vo.latitude=list.get(position).latitude;
                        vo.shortName=list.get(position).shortName;
                        vo.area=list.get(position).area;
                        vo.classify=list.get(position).classify;
                        vo.address=list.get(position).address;
                        intent.putExtra("vo", vo);
                        getActivity().startActivity(intent);
                    }
                });

                v_bottom.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                lv_listView.setVisibility(View.VISIBLE);
                cmLectureListener.stopRefresh();

            }else {
                // A toast appears only for a non-success status that carries a message. A
                // successful but empty result shows just the no-data view.
                if (resultModel.statue != 1&&resultModel.message!=null) {
                    resultModel.showToast(getActivity());
                }
                rl_no_data.setVisibility(View.VISIBLE);
                lv_listView.setVisibility(View.GONE);
                v_bottom.setVisibility(View.GONE);
                cmLectureListener.stopRefresh();
            }
            initTask = true;
        }
    }

    /**
     * Reloads the list when the hospital refresh broadcast arrives. It does not call startRefresh,
     * but the task's onPostExecute still calls stopRefresh.
     */
    class MyBroadCaseReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_collec_hospital_refresh")){
                // Cancelling first leaves only the newest task to update the views.
                AsyncTaskUtil.cancelTask(pmHospitalAsyncTask);
                pmHospitalAsyncTask = new PMHospitalAsyncTask();
                pmHospitalAsyncTask.execute();
            }
        }
    }

    public void setListener(CMLectureListener cmLectureListener){
        this.cmLectureListener = cmLectureListener;
    }

    /**
     * Callbacks for the host's refresh indicator: startRefresh runs before the first load, and
     * stopRefresh runs after every load.
     */
    public interface CMLectureListener{
        void startRefresh();
        void stopRefresh();
    }
}
