/*
 * Loads the user's collected doctors into a grid, reloads them on a broadcast and reports progress
 * to a host through CMDoctorListener. The view is inflated and wired once, and that wiring calls
 * initData, which starts a PMDoctorAsyncTask when the network is up and registers the refresh
 * receiver. The task fetches one fixed page in the background, then on the main thread either
 * fills the grid or shows the no-data panel, and sets initTask so startHint stops calling
 * initData. setListener must be called before the view is created, because initData and the task
 * call the listener with no null check.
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
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.adapter.collectionmanage.CMDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏管理-医生模块
 */
@Deprecated
public class CMDoctorFragment extends BaseFragment {
    /**
     * The request always asks for page 1 with up to 50 entries; this class never requests another
     * page.
     */
    public static final int pageNo = 1;
    public static final int pageSize = 50;
    private CMDoctorListener cmDoctorListener;
    private View mView;
    private GridView gv_gridview;
    private RelativeLayout rl_no_data;

    private PMDoctorAsyncTask pmDoctorAsyncTask;
    private String service_id = "hcn.easyDoctor";
    private String service_method = "getPatientCollectDetail";
    private List<CMDoctorVo> cmDoctorVos;
    private CMDoctorAdapter cmDoctorAdapter;

    /**
     * Set after a task finishes, whatever its result. If the network was down, no task ran and the
     * flag stays false, so the next startHint calls initData again.
     */
    private boolean initTask = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initID and its first load run
        // once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cm_doctor, null);
            initID();
        }
        return mView;
    }

    private void initID() {
        gv_gridview = (GridView) mView.findViewById(R.id.gv_gridview);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DoctorActivity.class);
                HotDoctorVo vo = new HotDoctorVo();
                // position indexes cmDoctorVos, the list from the last successful non-empty
                // response, which is also the list given to the adapter. The collected objectId
                // becomes the doctor id.
                vo.name = cmDoctorVos.get(position).name;
                vo.doctorId = cmDoctorVos.get(position).objectId;
                intent.putExtra("vo", vo);
                getActivity().startActivity(intent);
            }
        });
        initData();
    }


    private void initData() {
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            cmDoctorListener.startRefresh();
            pmDoctorAsyncTask = new PMDoctorAsyncTask();
            pmDoctorAsyncTask.execute();
        }
        // The receiver is registered even when offline, so a later refresh broadcast can still
        // load the list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_collec_doc_refresh");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike initData, this path starts a task without checking the network.
            if (intent.getAction().equals("action_collec_doc_refresh")) {
                CMDoctorFragment.this.cmDoctorListener.startRefresh();
                pmDoctorAsyncTask = new PMDoctorAsyncTask();
                pmDoctorAsyncTask.execute();
            }
        }
    };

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
        // Cancels any request still in flight before the receiver is removed.
        AsyncTaskUtil.cancelTask(pmDoctorAsyncTask);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    public void setListener(CMDoctorListener cmDoctorListener) {
        this.cmDoctorListener = cmDoctorListener;
    }

    public interface CMDoctorListener {
        void startRefresh();

        void stopRefresh();
    }


    class PMDoctorAsyncTask extends AsyncTask<Void, Void, ResultModel<List<CMDoctorVo>>> {

        @Override
        protected ResultModel<List<CMDoctorVo>> doInBackground(Void... params) {
            List<Object> object = new ArrayList<>();
            //收藏的类型(021-医院、031-医生)
            object.add(AppApplication.loginUserVo.userId);
            object.add("031");
            object.add(pageNo);
            object.add(pageSize);
            return HttpApi.parserArray(CMDoctorVo.class, "*.jsonRequest", service_id, service_method, object);
        }

        @Override
        protected void onPostExecute(ResultModel<List<CMDoctorVo>> resultModel) {
            // A result counts as success only with statue 1 and a non-empty list. For example,
            // statue 1 with an empty list goes to the no-data branch with no toast; a toast
            // appears only when statue is not 1 and a message is present.
            if (resultModel.statue == 1 && resultModel.list != null && resultModel.list.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                gv_gridview.setVisibility(View.VISIBLE);
                cmDoctorVos = resultModel.list;
                cmDoctorAdapter = new CMDoctorAdapter(getActivity(), cmDoctorVos);
                gv_gridview.setVisibility(View.VISIBLE);
                gv_gridview.setAdapter(cmDoctorAdapter);
                // Both branches call stopRefresh, pairing the startRefresh sent before the task
                // began.
                cmDoctorListener.stopRefresh();
            } else {
                if (resultModel.statue != 1 && resultModel.message != null) {
                    resultModel.showToast(getActivity());
                }
                gv_gridview.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                cmDoctorListener.stopRefresh();
            }
            initTask = true;
        }
    }
}
