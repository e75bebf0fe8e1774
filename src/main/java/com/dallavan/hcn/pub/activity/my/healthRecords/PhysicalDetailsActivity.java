/*
 * Shows one physical exam record in two tabs whose fragments share one container. onCreate reads
 * the record and patient id from the intent, sets up the tabs and, only when both are present,
 * starts GetPhysicalDataTask, whose result fills the summary fragment and, when departments are
 * present, the details fragment. Tab clicks show one fragment and hide the other while the tab
 * views' selected state follows along. The task is cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentPhysicalDetails;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentPhysicalSummary;
import com.dallavan.hcn.pub.model.my.healthRecords.PhysicalVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;

import java.util.ArrayList;

/**
 * 体检表：上方两个标签，"总结"（体检总结和医生意见）与"详情"（按科室展开的体检项目）。
 * 记录（extra "data"）和患者编号（extra "mpiid"）由健康档案列表传入，内容由 hcn.examinationRecords.detail 取得。
 */
public class PhysicalDetailsActivity extends BaseActivity {

    private TextView tv_summary, tv_details;
    private FragmentPhysicalSummary summaryFragment;
    private FragmentPhysicalDetails detailsFragment;
    RecordSubItemVo info;
    String mpiid;
    GetPhysicalDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_details);
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        findView();
        if (info != null && mpiid != null) {
            task = new GetPhysicalDataTask();
            // Four strings are sent in this order: dcid, patient id, orgCode, orgName.
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("体检报告");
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
        tv_summary = (TextView) findViewById(R.id.tv_phy_summary);
        tv_details = (TextView) findViewById(R.id.tv_phy_details);
        // Fragments are looked up by tag first, so after recreation the instances restored by the
        // fragment manager are reused rather than added a second time.
        summaryFragment = (FragmentPhysicalSummary) getSupportFragmentManager().findFragmentByTag("summary");
        detailsFragment = (FragmentPhysicalDetails) getSupportFragmentManager().findFragmentByTag("details");
        if (summaryFragment == null || detailsFragment == null) {
            summaryFragment = new FragmentPhysicalSummary();
            detailsFragment = new FragmentPhysicalDetails();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_phy_content, summaryFragment, "summary")
                    .add(R.id.fl_phy_content, detailsFragment, "details")
                    .hide(detailsFragment)
                    .commitNow();
        }
        // commitNow above has already applied the transaction, so isHidden is current here; after
        // recreation the restored visibility decides which tab shows as selected.
        tv_summary.setSelected(!summaryFragment.isHidden());
        tv_details.setSelected(summaryFragment.isHidden());
        tv_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tv_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
    }

    private void showTab(boolean summary) {
        tv_summary.setSelected(summary);
        tv_details.setSelected(!summary);
        // Showing one fragment and hiding the other in a single transaction keeps exactly one
        // visible in the shared container.
        getSupportFragmentManager().beginTransaction()
                .show(summary ? summaryFragment : detailsFragment)
                .hide(summary ? detailsFragment : summaryFragment)
                .commit();
    }

    /**
     * 详情列表中某个科室的展开/收起（由 PhysicalDetailsAdapter 的标题点击调用）。
     */
    public void setDetailsShow(int position, boolean is_show) {
        detailsFragment.setShow(position, is_show);
    }

    private void setView(PhysicalVo vo) {
        // Both text fields go through StringUtil.notNull before reaching the fragment; the details
        // list is only built when deptProject is present.
        summaryFragment.createSummaryView(StringUtil.notNull(vo.review), StringUtil.notNull(vo.doctorAdvice));
        if (vo.deptProject != null) {
            detailsFragment.createDetailsView(vo.deptProject);
        }
    }

    class GetPhysicalDataTask extends AsyncTask<String, Object, ResultModel<PhysicalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PhysicalVo> doInBackground(String... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            // The parameters keep the order onCreate passed them in, which is the order sent to
            // the service.
            objects.add(params[0]);
            objects.add(params[1]);
            objects.add(params[2]);
            objects.add(params[3]);
            return HttpApi.parserData(PhysicalVo.class,
                    "*.jsonRequest", "hcn.examinationRecords", "detail", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<PhysicalVo> result) {
            closeLoadingDialog();
            // A null result shows nothing; statue 1 without data and any other statue both show
            // the result's own message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task stays null when onCreate did not start it because an extra was missing.
        AsyncTaskUtil.cancelTask(task);
    }
}
