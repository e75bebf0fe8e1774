/*
 * Shows a paged list of examination reports for the hospital and family member chosen in the
 * hosting ReportMainActivity, inside a refreshable RecyclerView provided by the base fragment.
 * startHint copies the org and family from the activity and starts GetDataTask. That task queries
 * one year of reports for the current pageNo, then replaces, appends or clears the adapter rows;
 * the LoadMoreWrapper footer advances pageNo for later pages. GetConfigTask fetches HTML text for
 * the header and for the empty view. EventBus events for an org or patient change reset the list
 * and reload it, and onDestroy cancels the tasks and unregisters.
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
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportExamineDeatilActivity;
import com.dallavan.hcn.pub.activity.home.adpter.report.ExamineAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineMainVo;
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

public class ExamineFragMent extends BaseRecyclerViewFragment {


    /**
     * Header text above the list, filled with the HTML content returned by GetConfigTask.
     */
    private TextView tv_content;
    private RecyclerView recyclerview;


    /**
     * Footer of the list: its canLoad result gates paging, and its error listener re-requests the
     * current page.
     */
    private LoadMoreView loadView;

    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * The selection that every report request is built from; onRefresh does nothing while it or
     * family is null.
     */
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;

    /**
     * startHint runs before GetConfigTask is started so the config request sees the orgVo copied
     * from the activity; otherwise it sends an empty orgId. Registration is checked first because
     * EventBus rejects a second register call for the same subscriber.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHint();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    @Override
    protected void initView(View rootView) {
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        initPtrFrameLayout(rootView);
        mExamineAdapter = new ExamineAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mExamineAdapter.setOnItemClickListener(mExamineAdapterListener);
        loadView = new LoadMoreView(getActivity());
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retry keeps pageNo unchanged, so the page that failed is requested again.
                taskGetData();
            }
        });
        // The adapter is wrapped, so the RecyclerView holds the wrapper, and data changes are
        // announced on mLoadMoreWrapper rather than on mExamineAdapter.
        mLoadMoreWrapper = new LoadMoreWrapper(mExamineAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo only advances when the footer allows loading; for example, after page 1
                // is shown, reaching the footer sets pageNo to 2, and that page's rows are
                // appended.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Runs at most once per fragment: isLoaded is set even when the org or family is missing, so
     * in that case no request is made here and the list waits for an event or a refresh.
     */
    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        // Assumes the host is ReportMainActivity; the casts fail for any other activity.
        orgVo = ((ReportMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((ReportMainActivity) getActivity()).family;
        if (orgVo != null && family != null) {
            taskGetData();
        }
        isLoaded = true;
    }


    private ExamineAdapter mExamineAdapter;
    /**
     * Only onItemViewClick acts. It opens the web detail page with a URL built from the row's org
     * id, check id and patient name, and passes a page title as an extra.
     */
    MultiItemTypeAdapter.OnItemClickListener<ReportExamineDataBeanVo> mExamineAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ReportExamineDataBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ReportExamineDataBeanVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ReportExamineDataBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ReportExamineDataBeanVo vo, int position, int what) {
            Intent intent = new Intent(baseActivity, WebReportExamineDeatilActivity.class);

            String url;
            url = H5ParamsUtil.getJCReportPath(
                    vo.getOrgId(),
                    vo.getCheckId(),
                    vo.getPatientName());
            intent.putExtra("url", url);
            intent.putExtra("title", "检查报告");
            startActivity(intent);
        }
    };

    private GetFamilyDataTask mGetFamilyDataTask;

    private GetDataTask task;

    private GetConfigTask mGetConfigTask;


    /**
     * A new task is created on each call because an AsyncTask can be executed only once; the field
     * keeps only the latest task, which is the one onDestroy cancels.
     */
    private void taskGetData() {
        task = new GetDataTask(1);
        task.execute();
    }

    /**
     * Builds a fresh empty view on each call and keeps its text view in tv_empty_content, so a
     * config result that arrives later can still update it. If the config has already loaded, its
     * content is applied here.
     */
    private View createView() {
        View inflate = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);
        Button button = inflate.findViewById(R.id.buttonEmpty);
        tv_empty_content = inflate.findViewById(R.id.tv_empty_content);
        if (mConfigContentVo != null && !StringUtil.isEmpty(mConfigContentVo.getContent())) {
            tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", orgVo);
                intent.putExtra("serviceCode", "0104");
                // Not supported when the org has property 011211 set to "2"
                boolean support = true;
                // The first property with code 011211 and data "2" sets support to false and ends
                // the loop. For example, data "1" leaves support true, and an org with no
                // properties also keeps it true.
                if (orgVo != null &&
                        orgVo.servicePropertys != null &&
                        orgVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : orgVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")
                                && !StringUtil.isEmpty(vo.exPropertyData)
                                && vo.exPropertyData.equals("2")) {
                            support = false;
                            break;
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });
        return inflate;
    }

    /**
     * Resets to page 1 so the next result replaces the rows instead of being appended; with no
     * selection it only ends the refresh indicator.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        if (orgVo == null || family == null) {
            refreshComplete();
            return;
        }
        taskGetData();
    }

    private TextView tv_empty_content;

    @Override
    public void endHint() {

    }

    /**
     * Also counts as empty before initView has created the adapter.
     */
    @Override
    public boolean isEmpty() {
        return mExamineAdapter == null || mExamineAdapter.isEmpty();
    }

    private ConfigContentVo mConfigContentVo;

    /**
     * Loads the configurable text for this screen into mConfigContentVo. Only a result with statue
     * 1 and non-null data changes the text; any other result leaves the current text as it is.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... strings) {
            ArrayList<Object> objects = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Without a selected org the request still goes out, with an empty orgId.
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            } else {
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0104-01");
            objects.add(map);
            ResultModel<ConfigContentVo> resultModel = HttpApi.parserData(ConfigContentVo.class,
                    "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", objects);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null && resultModel.statue == 1 && resultModel.data != null) {
                mConfigContentVo = resultModel.data;
                // Empty content clears both text views, so text left from a previous org does not
                // remain.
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

    /**
     * Replaces the selection with the event's org and family. Until startHint has run, only the
     * fields change; after it has run, the rows are cleared, the list is refreshed from page 1 and
     * the config text is fetched again for the new org.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(OrgAndPatientChangeEvent event) {
        orgVo = event.getOrgVo();
        family = event.getmFamilyVo();
        if (isLoaded) {
            // Clearing first keeps the previous selection's rows from showing while the new
            // request runs.
            mExamineAdapter.clear();
            onRefresh();
            mGetConfigTask = new GetConfigTask();
            mGetConfigTask.execute();
        }
    }

    /**
     * Changes the current FamilyVo in place rather than replacing it, so the holder it came from
     * (the activity or the last org event) also sees the new patient. The certificate type and
     * number copied here are what GetDataTask sends as the patient identity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        if (isLoaded) {
            mExamineAdapter.clear();
            onRefresh();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_examine;
    }

    /**
     * Cancels every task this fragment may hold and unregisters from EventBus, so no result or
     * event is delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetConfigTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fetches one page of reports. pageNo and pageSize are read when doInBackground runs, and the
     * loading dialog of the host activity is shown before the request and closed after it.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ReportExamineMainVo>> {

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
        protected ResultModel<ReportExamineMainVo> doInBackground(String... strings) {
            ArrayList<Object> objects = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            List<FamilyVo> list = new ArrayList<>();

            // Patient identity comes only from the certificate; both medical card fields are sent
            // empty.
            map.put("orgId", orgVo.orgId);
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            map.put("patientMedicalCardType", "");
            map.put("patientMedicalCardNumber", "");
            // The range runs from 365 days ago to today. The long literal 365L is needed because
            // 365*24*60*60*1000 = 31,536,000,000, which overflows an int (max 2,147,483,647).
            map.put("startDate", DateUtil.getDateTime("yyyy-MM-dd", (System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000)));
            map.put("endDate", DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");

            objects.add(map);
            ResultModel<ReportExamineMainVo> resultModel = HttpApi.parserData(ReportExamineMainVo.class,
                    "*.jsonRequest", "hcn.hospitalExamReport", "queryExamReportList", objects);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ReportExamineMainVo> resultModel) {
            super.onPostExecute(resultModel);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    refreshComplete();
                    // A page with at least one row restores the normal view, sets the footer state
                    // and either replaces or appends the rows.
                    if (resultModel.data != null && resultModel.data.getData() != null && resultModel.data.getData().size() > 0) {
                        viewHelper.restore();
                        // A short page marks the end. For example, with pageSize 10, a page of 4
                        // rows sets state 3 and a full page of 10 sets state 1.
                        loadView.setState(resultModel.data.getData().size() < pageSize ? 3 : 1);
                        // Page 1, whether from startHint, onRefresh or an event, replaces all
                        // rows; later pages are appended.
                        if (pageNo == 1) {
                            mExamineAdapter.setDatas(resultModel.data.getData());
                        } else {
                            mExamineAdapter.addDatas(resultModel.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();

                    } else if (pageNo > 1) {
                        // A later page that comes back empty ends paging and keeps the rows shown.
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty or missing first page clears the old rows as well.
                        mExamineAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    // A status other than 1 shows the error view and keeps the rows already shown.
                    refreshComplete();
                    showErrorView();

                }
            } else {
                // A null result means the request itself failed, so a toast is shown in addition
                // to the error view.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the family member list and, when the call succeeds with at least one member, shows
     * it in a bottom dialog on the host activity. Any other status shows the server's message
     * through showToast.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... values) {
            List<Object> objects = new ArrayList<>();
            objects.add(true);
            ResultModel<ArrayList<FamilyVo>> resultModel = HttpApi.parserArray(FamilyVo.class,
                    "*.jsonRequest", "hcn.person", "getFamilyMemberList", objects);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> resultModel) {
            super.onPostExecute(resultModel);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        // 创建对话框
                        ShowFamilyBottomDialogx.showBottomDialogx(((ReportMainActivity) getActivity()),
                                resultModel.list);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                // A null result only shows a toast; no dialog or error view is shown.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
