/*
 * Shows one clinical path. The name and specialty arrive as serializable intent extras and are
 * drawn at once; GetDataTask then fetches the path detail by clinicalPathId, and setView fills in
 * the standard stay days, the stay procedure and one tab per report. getTabView builds each tab,
 * and the tab is tracked in the parallel lists tabs and tabs_flags. selectedTab restyles the tabs
 * and calls showReport to fill the three section panels. The action bar button opens
 * ClinicalPathOtherActivity, and the more icon opens ClinicalPathMoreDetailActivity with the same
 * extras plus the fetched text.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathReportVo;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;

import java.util.ArrayList;
import java.util.List;

public class ClinicalPathDetailActivity extends BaseActivity {

    TextView tv_clinicalname;// 名称
    TextView tv_specility;// 涉及专业
    TextView tv_standarddays;// 标准住院日

    //更多
    TextView tv_clinicProject;//标准住院流程
    ImageView iv_moreText;

    LinearLayout ll_tabs;
    //各模块
    LinearLayout ll_treatmentWorks, ll_focusAdvice, ll_nursingWork;
    TextView tv_treatmentWorks, tv_focusAdvice, tv_nursingWork;

    /**
     * Passed in under "data" and may be null; if it is, the name stays unset and the request
     * carries no id.
     */
    ClinicalPathVo pathVo;
    SpecialistVo specialistVo;
    /**
     * Report list of the last loaded detail; its first entry is the tab selected after loading.
     */
    List<ClinicalPathReportVo> reportVos = null;

    GetDataTask getDataTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_clinicalpath_detail);
        pathVo = (ClinicalPathVo) getIntent().getSerializableExtra("data");
        specialistVo = (SpecialistVo) getIntent().getSerializableExtra("specility");
        findView();
        // Started after findView so that onPostExecute and setView find their views already bound.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("临床路径详情");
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
        // Hands pathVo to ClinicalPathOtherActivity under the key "vo", which that screen reads in
        // initData.
        actionBar.setRefreshTextView("科室其他", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, ClinicalPathOtherActivity.class);
                intent.putExtra("vo", pathVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        tv_clinicalname = (TextView) findViewById(R.id.tv_clinicalname);
        tv_specility = (TextView) findViewById(R.id.tv_specility);
        tv_standarddays = (TextView) findViewById(R.id.tv_standarddays);
        tv_clinicProject = (TextView) findViewById(R.id.tv_clinicProject);

        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        ll_treatmentWorks = (LinearLayout) findViewById(R.id.ll_treatmentWorks);
        ll_focusAdvice = (LinearLayout) findViewById(R.id.ll_focusAdvice);
        ll_nursingWork = (LinearLayout) findViewById(R.id.ll_nursingWork);
        tv_treatmentWorks = (TextView) findViewById(R.id.tv_treatmentWorks);
        tv_focusAdvice = (TextView) findViewById(R.id.tv_focusAdvice);
        tv_nursingWork = (TextView) findViewById(R.id.tv_nursingWork);

        if (pathVo != null)
            tv_clinicalname.setText(pathVo.clinicalPathName);
        if (specialistVo != null)
            tv_specility.setText(specialistVo.specialistName);
        iv_moreText = (ImageView) findViewById(R.id.iv_moreText);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending detail load through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ClinicalPathDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicalPathDetailVo> doInBackground(String... params) {
            // With no pathVo the list stays empty and getClinicalPath is called without an id.
            List<Object> paramList = new ArrayList<Object>();
            if (pathVo != null)
                paramList.add(pathVo.clinicalPathId);
            return HttpApi.parserData(ClinicalPathDetailVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "getClinicalPath", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicalPathDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result != null) {
                // statue 1 is the success code. Other codes let the result show its own toast,
                // while a null result gets the fixed failure toast.
                if (result.statue == 1) {
                    ClinicalPathDetailVo clinicalPathDetailVo = result.data;
                    // A successful response with no data leaves the screen showing only the intent
                    // values.
                    if (clinicalPathDetailVo != null) {
                        setView(clinicalPathDetailVo);
                    }

                } else
                    result.showToast(baseContext);
            } else
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void setView(final ClinicalPathDetailVo vo) {
        tv_standarddays.setText("标准住院日：" + vo.standardDays);
        // The procedure text and its more icon are set only when the text is non-empty; otherwise
        // the layout's defaults stay.
        if (!StringUtil.isEmpty(vo.clinicProject)) {
            tv_clinicProject.setText("标准住院流程：" + vo.clinicProject);
            iv_moreText.setVisibility(View.VISIBLE);
            addClickEffect(iv_moreText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These extra keys match the ones read in
                    // ClinicalPathMoreDetailActivity.onCreate, so renaming a key on one side
                    // breaks the other.
                    Intent intent = new Intent(baseContext, ClinicalPathMoreDetailActivity.class);
                    intent.putExtra("data", pathVo);
                    intent.putExtra("specility", specialistVo);
                    intent.putExtra("standardDays", vo.standardDays);
                    intent.putExtra("clinicProject", vo.clinicProject);
                    startActivity(intent);
                }
            });

        }

        reportVos = vo.clinicalPathReports;
        // A null or empty report list adds no tabs and leaves the section panels as laid out.
        if (reportVos != null && reportVos.size() > 0) {
            for (ClinicalPathReportVo reportVo : reportVos) {
                LinearLayout tabView = getTabView(reportVo);
                // Reports without a pointName get no tab. getTabView returns before adding a flag
                // in that case, so tabs and tabs_flags stay index-aligned.
                if (tabView != null) {
                    ll_tabs.addView(tabView);
                    tabs.add(tabView);
                }
            }
            // Preselects the first report. If its pointName is empty it has no tab, nothing
            // matches, and no report is shown until a tab is tapped.
            selectedTab(reportVos.get(0));
        }
    }

    /**
     * Inflates a tab showing the report's pointName, registers its flag view in tabs_flags, and
     * stores the report as the view's tag for selectedTab to read back.
     */
    private LinearLayout getTabView(final ClinicalPathReportVo vo) {
        if (StringUtil.isEmpty(vo.pointName))
            return null;
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(baseContext).inflate(R.layout.layout_cyclo_disease_tab, null);
        tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_tab = (TextView) tabView.findViewById(R.id.tv_tab);
        TextView v_flag = (TextView) tabView.findViewById(R.id.v_flag);
        tabs_flags.add(v_flag);
        tabView.setTag(vo);
        tv_tab.setText(vo.pointName);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, which avoids a redundant
                // restyle and redraw.
                if (vo.isChecked)
                    return;
                selectedTab(vo);
            }
        });
        return tabView;
    }

    /**
     * Parallel lists: entry i of tabs_flags is the flag view inside entry i of tabs, and both are
     * appended together for each report.
     */
    List<LinearLayout> tabs = new ArrayList<LinearLayout>();
    List<TextView> tabs_flags = new ArrayList<TextView>();

    /**
     * Tabs are matched by pointName, not identity, so two reports with the same name are both
     * marked checked. Each tab's report is read back from its tag, so skipped reports do not
     * shift the tab index.
     */
    private void selectedTab(ClinicalPathReportVo vo) {
        for (int i = 0; i < tabs.size(); i++) {
            ClinicalPathReportVo tabVo = (ClinicalPathReportVo) tabs.get(i).getTag();
            if (tabVo.pointName.equals(vo.pointName)) {
                tabVo.isChecked = true;
                tabs.get(i).setBackgroundResource(R.color.white);
                tabs_flags.get(i).setBackgroundResource(R.color.colorPrimaryDark);

                // showReport receives the requested report rather than the tag, so with duplicate
                // names it runs once per matching tab with the same report.
                showReport(vo);
            } else if (tabVo.isChecked) {
                tabVo.isChecked = false;
                tabs.get(i).setBackgroundResource(R.drawable.cyclo_disease_tab_gray_select);
                tabs_flags.get(i).setBackgroundResource(R.color.gray3);
            }
        }
    }

    /**
     * Each of the three sections is shown with its text when that text is non-empty and fully
     * hidden otherwise, so switching tabs never leaves text from the previous report.
     */
    private void showReport(ClinicalPathReportVo vo) {
        if (!StringUtil.isEmpty(vo.treatmentWorks)) {
            ll_treatmentWorks.setVisibility(View.VISIBLE);
            tv_treatmentWorks.setVisibility(View.VISIBLE);
            tv_treatmentWorks.setText(vo.treatmentWorks);
        } else {
            ll_treatmentWorks.setVisibility(View.GONE);
            tv_treatmentWorks.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(vo.focusAdvice)) {
            ll_focusAdvice.setVisibility(View.VISIBLE);
            tv_focusAdvice.setVisibility(View.VISIBLE);
            tv_focusAdvice.setText(vo.focusAdvice);
        } else {
            ll_focusAdvice.setVisibility(View.GONE);
            tv_focusAdvice.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(vo.nursingWork)) {
            ll_nursingWork.setVisibility(View.VISIBLE);
            tv_nursingWork.setVisibility(View.VISIBLE);
            tv_nursingWork.setText(vo.nursingWork);
        } else {
            ll_nursingWork.setVisibility(View.GONE);
            tv_nursingWork.setVisibility(View.GONE);
        }


    }


}
