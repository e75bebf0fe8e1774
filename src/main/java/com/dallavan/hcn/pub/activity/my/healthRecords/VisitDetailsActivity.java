/*
 * Shows one clinic visit's details. onCreate reads the visit record and the person id from the
 * intent. When both are present it fills the header fields straight from the record and starts
 * GetVisitDataTask; when either is missing the screen stays blank and nothing is requested. The
 * task sends dcid, mpiid, orgCode and orgName to the detail service. On a successful reply with
 * data, setView appends one row per exam or lab item, per drug and per other item into three
 * separate containers. Failed replies show their message, and the task is handed to
 * AsyncTaskUtil.cancelTask in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitCommonListDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitDrugDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.VisitExamDetailsVo;

import java.util.ArrayList;

/**
 * 门急诊就诊记录详情：机构、科室、就诊日期来自传入的记录（extra "data"），
 * 检查检验、用药和其他项目由 hcn.clinicRecords.detail 取得。
 */
public class VisitDetailsActivity extends BaseActivity {

    private TextView tv_orgName, tv_deptName, tv_date, tv_diagnosis;
    private LinearLayout ll_exam, ll_drug, ll_common;
    LayoutInflater mLayoutInflater;
    RecordSubItemVo info;
    String mpiid;
    GetVisitDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_visit_details);
        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");
        // findView runs before the header is filled because it looks up the TextViews written just
        // below.
        findView();
        if (info != null && mpiid != null) {
            tv_orgName.setText(StringUtil.notNull(info.orgName));
            tv_deptName.setText(StringUtil.notNull(info.deptName));
            tv_date.setText(StringUtil.notNull(info.optDate));
            // The diagnosis view is filled from the record's title.
            tv_diagnosis.setText(StringUtil.notNull(info.title));
            task = new GetVisitDataTask();
            // The argument order must match what doInBackground copies into the request: dcid,
            // mpiid, orgCode, orgName.
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就诊详情");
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
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);
        tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
        ll_exam = (LinearLayout) findViewById(R.id.ll_exam);
        ll_drug = (LinearLayout) findViewById(R.id.ll_drug);
        ll_common = (LinearLayout) findViewById(R.id.ll_common);
    }

    private void addRow(LinearLayout parent, String title, String text) {
        // Inflated with no parent, so the root's XML layout params are not applied. Full-width,
        // wrap-content params are set by hand before the row is added.
        View view = mLayoutInflater.inflate(R.layout.item_hos_in_details, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.hos_details_stage)).setText(title);
        ((TextView) view.findViewById(R.id.hos_stage_details)).setText(text);
        parent.addView(view);
    }

    /**
     * Rows are only appended, never cleared, and setView runs once per successful load. Each of
     * the three lists is skipped when null.
     */
    private void setView(VisitDetailsVo vo) {
        if (vo.examLab != null) {
            for (VisitExamDetailsVo exam : vo.examLab) {
                // An exam whose type is "1" is labelled 检验; any other type, including null, is
                // labelled 检查.
                addRow(ll_exam, StringUtil.notNull(exam.title), "1".equals(exam.type) ? "检验" : "检查");
            }
        }
        if (vo.drug != null) {
            for (VisitDrugDetailsVo drug : vo.drug) {
                // The detail text joins specification, route, dose, frequency and days with single
                // spaces. For example, 0.25g, 口服, 1片, tid and 3 give "0.25g 口服 1片 tid 3".
                addRow(ll_drug, StringUtil.notNull(drug.drugName),
                        StringUtil.notNull(drug.specifications) + " " + StringUtil.notNull(drug.route) + " "
                                + StringUtil.notNull(drug.dose) + " " + StringUtil.notNull(drug.frequency) + " "
                                + StringUtil.notNull(drug.days));
            }
        }
        if (vo.commonList != null) {
            for (VisitCommonListDetailsVo common : vo.commonList) {
                // Other items show their name as the title and their id as the text.
                addRow(ll_common, StringUtil.notNull(common.commonName), StringUtil.notNull(common.commonId));
            }
        }
    }

    class GetVisitDataTask extends AsyncTask<String, Object, ResultModel<VisitDetailsVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<VisitDetailsVo> doInBackground(String... params) {
            ArrayList<Object> objects = new ArrayList<Object>();
            objects.add(params[0]);
            objects.add(params[1]);
            objects.add(params[2]);
            objects.add(params[3]);
            return HttpApi.parserData(VisitDetailsVo.class,
                    "*.jsonRequest", "hcn.clinicRecords", "detail", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<VisitDetailsVo> result) {
            closeLoadingDialog();
            // A null result leaves the screen without any message.
            if (result != null) {
                if (result.statue == 1) {
                    // A success status with no data is treated like a failure and shows the
                    // reply's message.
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
        AsyncTaskUtil.cancelTask(task);
    }
}
