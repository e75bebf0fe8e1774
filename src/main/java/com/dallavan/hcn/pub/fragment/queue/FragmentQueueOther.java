/*
 * Provides a two-pane department picker for one hospital: the left list holds top-level
 * departments and the right list holds the queue sub-departments of the selected one.
 * startFirstLoad fetches the departments with GetDataTask. On success, showView fills the left
 * list and starts GetSubDataTask for the first entry. Tapping another left row reuses sub-lists
 * cached in deptMap by localDeptId, or fetches them if no cached list exists. Tapping a right row
 * either explains that the department cannot take a queue number or opens the queue form. refresh
 * swaps the hospital, clears both lists and the cache, and reloads; both tasks are cancelled in
 * endHint and in onDestroy.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.queue.QueueFormOtherActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择在院科室界面
 */
public class FragmentQueueOther extends BaseFragment {
    LayoutInflater mInflater;

    ListView list_depts;
    ListView list_sub_depts;
    public List<DeptModelVo> dataList = new ArrayList<>();
    public List<DeptModelVo> parentList = new ArrayList<>();
    /**
     * Cache that maps a localDeptId to its fetched sub-departments. GetSubDataTask fills it and
     * refresh clears it. Empty or null lists are stored too, but a cache hit needs a non-empty
     * list, so such departments are fetched again on every tap.
     */
    public Map<String, List<DeptModelVo>> deptMap = new HashMap<>();
    public List<DeptModelVo> subList = new ArrayList<>();
    private Dialog builder;

    AppointDeptAdapter adapter;
    AppointDeptAdapter subAdapter;

    View mainView;
    ProgressBar emptyProgress;
    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;
    boolean hasCreateView;
    private PMSelectHospitalVo vo;

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_other, container, false);// 关联布局文件
        mInflater = inflater;
        // Arguments must be present. A null vo means startFirstLoad sends no request.
        vo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        findView();
        initData();
        return mainView;
    }


    private void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        list_depts = (ListView) mainView.findViewById(R.id.list_dept);
        list_sub_depts = (ListView) mainView.findViewById(R.id.list_subdept);
        hasCreateView = true;
    }

    public void initData() {
        // The left adapter starts with parentList; later lists reach it only through addData.
        adapter = new AppointDeptAdapter(getActivity(), parentList, 2);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing. Any other row becomes the
                // selected one before its sub-list is shown or fetched.
                if (adapter.getCurrIndex() != position) {
                    adapter.changeState(position);
                } else {
                    return;
                }
                // Only a non-empty cached list counts as a hit. Otherwise any pending sub-request
                // is cancelled, so a slower reply for the previous department cannot replace the
                // pane after this one.
                List<DeptModelVo> list = deptMap.get(adapter.getItem(position).localDeptId);
                if (list != null && list.size() > 0) {
                    subList = list;
                    setSubData(subList);
                } else {
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    getSubDataTask = new GetSubDataTask();
                    getSubDataTask.execute(adapter.getItem(position).localDeptId);
                }
            }
        });
        subAdapter = new AppointDeptAdapter(getActivity(), subList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag on the row's menuText view marks whether the department accepts
                // queueing; "0" means it does not.
                String limitQue = (String) view.findViewById(R.id.menuText).getTag();
                //标记为"0"的科室不能排队取号
                if ("0".equals(limitQue)) {
                    // A new full-screen dialog is built on each such tap and kept in builder, so
                    // that its confirm button can dismiss it.
                    builder = new Dialog(baseContext,R.style.dialog_fullscreen);
                    View dialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_queue_call_num, null);
                    // The dialog content is as wide as the width reported by AppApplication, with
                    // its height wrapped to the content.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
                    TextView tv_notice = (TextView) dialog.findViewById(R.id.tv_notice);
                    tv_notice.setText("您所选择的科室今日未开诊或无分诊信息，具体情况请前往医院咨询台咨询。");
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.setContentView(dialog, params);
                    builder.show();
                } else {
                    Intent intent = new Intent(getActivity(), QueueFormOtherActivity.class);
                    // Hands the tapped sub-department, the hospital and fromSearch=false to the
                    // queue form.
                    intent.putExtra("data", subAdapter.getItem(position));
                    intent.putExtra("hosVo", vo);
                    intent.putExtra("fromSearch", false);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * With no network, only a toast is shown; with a null vo, nothing is requested at all.
     */
    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            if (vo != null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        } else {
            showToast(R.string.net_error);
        }
    }

    public void refresh(PMSelectHospitalVo vo){
        // Calls made before the page is visible or before its first load are ignored, and the new
        // vo is dropped with them.
        if (!getUserVisibleHint() || !hasFirstLoad) return;
        this.vo = vo;
        AsyncTaskUtil.cancelTask(this.getSubDataTask);
        // Clears the left and right lists and the cache before reloading, so departments from the
        // previous hospital do not remain. Passing the now-empty parentList to addData empties the
        // left adapter.
        parentList.clear();
        adapter.addData(parentList);
        subList.clear();
        deptMap.clear();
        subAdapter.addData(subList);
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // The only parameter is the organisation id, and the list is empty when vo is null.
            ArrayList<Object> list = new ArrayList<>();
            if (vo != null) {
                list.add(vo.orgId);
            }
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // A null result returns without further action. Status 1 with entries fills the left
            // list, status 1 with none shows a long toast, and any other status shows the result's
            // own message.
            if (result == null) {
                return;
            } else if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // Replaces the field's reference, so the next refresh clears this list.
                    parentList = result.list;
                    showView(parentList);
                } else {
                    Toast.makeText(baseContext, "暂无科室队列信息", Toast.LENGTH_LONG).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Needs a non-empty list because it requests the sub-departments of index 0. GetDataTask calls
     * it only when at least one entry came back.
     */
    public void showView(List<DeptModelVo> listDeptModelVo) {
        adapter.addData(listDeptModelVo);
        getSubDataTask = new GetSubDataTask();
        getSubDataTask.execute(listDeptModelVo.get(0).localDeptId);
    }

    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        /**
         * Saved in doInBackground so that onPostExecute can key deptMap by the department that was
         * requested.
         */
        String deptId;

        /**
         * The cast requires the host to be a QueueOfHosActivity, both here and when the dialog is
         * closed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((QueueOfHosActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            if (vo != null) {
                list.add(vo.orgId);
            }
            deptId = params[0];
            // Parameters are positional: the organisation id when vo is set, then the department
            // id.
            list.add(params[0]);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.queue", "queryDeptList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            ((QueueOfHosActivity) getActivity()).closeLoadingDialog();
            // The loading dialog has already been closed for every outcome, including null and
            // error results.
            if (result == null) {
                return;
            } else if (result.statue == 1) {
                // A status-1 reply with no entries still shows a toast, is cached, and replaces
                // the right pane, which leaves that pane empty.
                if (StringUtils.isEmpty(result.list))
                    showToast("暂无该科室队列信息~");
                deptMap.put(deptId, result.list);
                subList = result.list;
                setSubData(subList);
            } else {
                result.showToast(mContext);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only the latest task owns the dialog; one replaced by a newer request leaves it to its successor.
            if (getSubDataTask == this && getActivity() != null) {
                ((QueueOfHosActivity) getActivity()).closeLoadingDialog();
            }
        }
    }

    /**
     * Replaces the contents of the right list with the given departments.
     */
    public void setSubData(List<DeptModelVo> listDeptModelVo) {
        subAdapter.addData(listDeptModelVo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks keeps their callbacks from reaching the host activity after the
        // fragment is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragmentQueueOther");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentQueueOther");
    }

    @Override
    public void startHint() {
    }

}
