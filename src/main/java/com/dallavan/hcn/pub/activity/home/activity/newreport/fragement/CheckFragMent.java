/*
 * Shows a paged list of lab test reports from the last year for the hospital and patient held by
 * the host ReportMainActivity. startHint copies the org and patient from the activity once and
 * starts GetDataTask. Pull-to-refresh and the load-more footer set pageNo and rerun that task,
 * whose result replaces or appends rows, or shows an empty or error view. GetConfigTask separately
 * loads HTML text for the header and the empty view. EventBus org and patient events rewrite the
 * shared orgVo and family fields and reload from page one; the subscriber lives from
 * onActivityCreated to onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportCheckDeatilActivity;
import com.dallavan.hcn.pub.activity.home.adpter.report.CheckAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.event.OrgAndPatientChangeEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 检验报告
 */
public class CheckFragMent extends BaseRecyclerViewFragment {
    /**
     * Load-more guard: set to 1 when a footer-triggered fetch starts and reset to 0 in
     * GetDataTask.onPostExecute, so at most one page request is started from the footer until a
     * result comes back.
     */
    public int i = 0;
    private TextView tv_content, tv_empty_content;

    private RecyclerView recyclerview;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private CheckAdapter mCheckAdapter;
    private GetDataTask task;
    /**
     * orgVo and family are read by GetDataTask.doInBackground off the main thread; they come from
     * the host activity in startHint and are replaced by the event handlers below.
     */
    private PMSelectHospitalVo orgVo;//机构
    private FamilyVo family;//就诊人

    private GetFamilyDataTask mGetFamilyDataTask;
    private GetConfigTask mGetConfigTask;
    /**
     * Last config text received; createView reads it so an empty view built after the config
     * arrives already shows the text.
     */
    private ConfigContentVo mConfigContentVo;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startHint returns at once when isLoaded is already set, so this first fetch happens only
        // once per fragment instance.
        startHint();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    @Override
    protected void initView(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        initPtrFrameLayout(view);

        mCheckAdapter = new CheckAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mCheckAdapter.setOnItemClickListener(mCheckAdapterListener);
        loadView = new LoadMoreView(getActivity());
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retry from the footer's error state reruns the fetch for the current pageNo
                // without advancing it.
                taskGetData();
            }
        });
        //设置上拉加载更多的监听
        mLoadMoreWrapper = new LoadMoreWrapper(mCheckAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Both checks must pass: e.g. on page 1, the first callback moves pageNo to 2 and
                // sets i to 1, and later scroll callbacks are ignored until the page-2 result
                // resets i.
                if (loadView.canLoad() && i == 0) {
                    //用i限制加载更多只触发一次
                    i++;
                    pageNo++;
                    taskGetData();
                }
            }
        });
        // The wrapper, not mCheckAdapter, is attached so the load-more footer is part of the list.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        // Casts the host to ReportMainActivity, so this fragment only works inside that activity.
        orgVo = (((ReportMainActivity) getActivity()).pmSelectHospitalVo);
        family = (((ReportMainActivity) getActivity()).family);
        // With no org or patient nothing is fetched, yet isLoaded is still set, so a later load
        // comes only from onChangeOrg or onChangePatient.
        if (orgVo != null && family != null) {
            taskGetData();
        }
        isLoaded = true;
    }

    private void taskGetData() {
        // A new task is built per call because an AsyncTask instance can execute only once; the
        // field keeps the latest one so onDestroy can cancel it.
        task = new GetDataTask(1);
        task.execute();
    }

    @Override
    public void endHint() {

    }

    MultiItemTypeAdapter.OnItemClickListener<ReportCheckDataBeanVo> mCheckAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ReportCheckDataBeanVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ReportCheckDataBeanVo> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ReportCheckDataBeanVo data, int objId, int position) {
            Intent intent = new Intent(baseActivity, WebReportCheckDeatilActivity.class);
            // Only a click on a child view opens details: the URL is built from the row's org id,
            // inspect id and patient name, and the whole-item click does nothing.
            intent.putExtra("url", H5ParamsUtil.getJYReportPath(data.getOrgId(), data.getInspectId(), data.getPatientName()));
            intent.putExtra("title", "检验报告");
            startActivity(intent);

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ReportCheckDataBeanVo> datas, int position) {
            return false;
        }

    };


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_examine;
    }

    /***
     *
     * 创建空界面
     *
     * */
    private View createView() {
        // Inflates a fresh view on every call and rebinds tv_empty_content to it, so GetConfigTask
        // updates whichever empty view was built last.
        View view = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);

        Button button = (Button) view.findViewById(R.id.buttonEmpty);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
        if (mConfigContentVo != null && !StringUtil.isEmpty(mConfigContentVo.getContent())) {
            tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", orgVo);
                intent.putExtra("serviceCode", "0104");

                // support stays true unless a property with code "011211" carries data "2"; e.g.
                // [{"011211","2"}] gives false, [{"011211","1"}] or no properties gives true. The
                // loop does not stop early, so any matching entry sets false.
                boolean support = true;
                if (orgVo != null && orgVo.servicePropertys != null && orgVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo svo : orgVo.servicePropertys) {
                        if (svo.exPropertyCode.equals("011211")){
                            if (!StringUtil.isEmpty(svo.exPropertyData) && svo.exPropertyData.equals("2")) {
                                support = false;
                            }
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fetches one page for the current pageNo and renders it on the main thread; the loading
     * dialog opened in onPreExecute is closed first thing in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ReportCheckMainVo>> {

        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportCheckMainVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> maps = new HashMap<>();
            ArrayList<Map<String, String>> list1 = new ArrayList<>();

            maps.put("orgId", orgVo.orgId);
            maps.put("patientIdentityCardType", family.certificate.certificateType);
            maps.put("patientIdentityCardNumber", family.certificate.certificateNo);
            // Medical card fields go out as empty strings, so the patient is matched by
            // certificate type and number only.
            maps.put("patientMedicalCardType", "");
            maps.put("patientMedicalCardNumber", "");

            // One year back is 365*24*3600*1000 = 31,536,000,000 ms, beyond the int maximum of
            // 2,147,483,647, so the long suffix on 365 keeps the product from overflowing.
            maps.put("startDate", DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis() - 365l * 24 * 3600 * 1000));
            maps.put("endDate", DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
            maps.put("pageNo", "" + pageNo);
            maps.put("pageSize", "" + pageSize);

            list.add(maps);
            // The single parameter map is wrapped in a list and sent as the argument of method
            // queryLabReportList on service hcn.hospitalLabReport.
            return HttpApi.parserData(ReportCheckMainVo.class, "*.jsonRequest", "hcn.hospitalLabReport", "queryLabReportList", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ReportCheckMainVo> result) {
            super.onPostExecute(result);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            // Reset on every outcome, success or failure, so the footer can request again.
            i = 0;
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null && result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();
                        // State 3, the same state set below when a later page is empty, is chosen
                        // when the page holds fewer rows than pageSize; otherwise state 1.
                        // Example: with pageSize 10, 7 rows gives 3 and 10 rows gives 1.
                        loadView.setState(result.data.getData().size() < pageSize ? 3 : 1);
                        // Page 1, whether first load or refresh, replaces all rows; later pages
                        // append.
                        if (pageNo == 1) {
                            mCheckAdapter.setDatas(result.data.getData());
                        } else {
                            mCheckAdapter.addDatas(result.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                    } else {
                        mCheckAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    // A non-1 status shows the error view without a toast; a null result below
                    // also shows a toast.
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onPostExecute replace the list instead of appending.
        pageNo = 1;
        taskGetData();
    }


    @Override
    public boolean isEmpty() {
        // A not-yet-created adapter counts as empty.
        return mCheckAdapter == null || mCheckAdapter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(OrgAndPatientChangeEvent orgAndPatientChangeEvent) {
        orgVo = orgAndPatientChangeEvent.getOrgVo();
        family = orgAndPatientChangeEvent.getmFamilyVo();
        // Before the first load, only the fields change and no request is made.
        if (isLoaded) {
            mCheckAdapter.clear();
            onRefresh();

            // The config text is requested by orgId, so it is reloaded on an org change but not on
            // a patient change.
            mGetConfigTask = new GetConfigTask();
            mGetConfigTask.execute();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent patientEvent) {
        patientEvent.getCardsInfoVo();
        PatientVo patientVo = patientEvent.getPatientVo();
        // Updates the existing FamilyVo in place; while family is still the instance taken from
        // ReportMainActivity in startHint, the activity sees these changes too.
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        if (isLoaded) {
            mCheckAdapter.clear();
            onRefresh();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending tasks are handed to AsyncTaskUtil.cancelTask, and the bus registration made in
        // onActivityCreated is removed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetConfigTask);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取配置文案
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Without an org, an empty orgId is sent rather than skipping the request.
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            } else {
                map.put("orgId", "");
            }
            // Tenant and configuration id are fixed; only orgId varies between requests.
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0104-01");

            list.add(map);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // A null or failed result leaves any previously shown text unchanged.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    mConfigContentVo = result.data;
                    // Empty content clears both views; tv_empty_content is null until createView
                    // first runs, hence the checks.
                    if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                        tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                        if (tv_empty_content != null) {
                            tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                        }
                    } else {
                        tv_content.setText("");
                        if (tv_empty_content != null) {
                            tv_empty_content.setText("");
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取就诊人
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The request's only argument is the boolean true.
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> familyResultModel) {
            super.onPostExecute(familyResultModel);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (familyResultModel != null) {
                if (familyResultModel.statue == 1) {
                    // An empty member list shows nothing; the bottom dialog appears only when at
                    // least one member is returned.
                    if (familyResultModel.list != null && familyResultModel.list.size() > 0) {

                        ShowFamilyBottomDialogx.showBottomDialogx(((ReportMainActivity) getActivity()), familyResultModel.list);
                    }
                } else {
                    // Non-success results display their own message through showToast.
                    familyResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
