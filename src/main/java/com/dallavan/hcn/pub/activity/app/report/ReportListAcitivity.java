/*
 * Shows a list of lab and exam reports with the patient name, hospital, type and number across the
 * top. The four header strings, together with reportIndex, always come from intent extras. The
 * report rows come from the "list" extra when the caller passes one. Otherwise GetDataTask fetches
 * them for the "hospitalVo" extra, and setData binds whichever list results.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.report.ReportAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验检查报告单列表显示页面
 */
public class ReportListAcitivity extends BaseActivity {
    public ListView listView;
    private GetDataTask getDataTask;
    public ReportAdapter adapter;
    /**
     * Replaced as a whole, by the intent list or by the fetched list, before setData builds a new
     * adapter on it.
     */
    public List<ReportListVo> list = new ArrayList<>();
    public TextView tv_name, tv_hospital, tv_type, tv_num;
    public String hospital, type, num;
    public HosVo hospitalVo;
    public String reportIndex;
    public String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("报告列表");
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
        listView = (ListView) findViewById(R.id.listView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    public void initData() {
        // A null here, meaning the caller sent no list, is what selects the network path below.
        list = (List<ReportListVo>) getIntent().getSerializableExtra("list");
        name = getIntent().getStringExtra("name");
        hospital = getIntent().getStringExtra("hospital");
        type = getIntent().getStringExtra("type");
        reportIndex = getIntent().getStringExtra("reportIndex");
        num = getIntent().getStringExtra("num");
        tv_name.setText(name);
        tv_hospital.setText(hospital);
        tv_type.setText(type);
        tv_num.setText(num);
        if (list != null) {
            setData();
        } else {
            // Only read on the fetch path, because doInBackground takes its orgId.
            hospitalVo = (HosVo) getIntent().getSerializableExtra("hospitalVo");
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    public void setData() {
        // Each call builds a fresh adapter on the current list field; the 2 is a mode value passed
        // to ReportAdapter.
        adapter = new ReportAdapter(baseContext, list, 2);
        listView.setAdapter(adapter);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ReportListVo>> doInBackground(Void... arg0) {
            List<Object> list = new ArrayList<>();
            // Arguments go in this order: hospital orgId, reportIndex, name, num. name and num are
            // the same extras shown in the header.
            list.add(hospitalVo.orgId);
            list.add(reportIndex);
            list.add(name);
            list.add(num);
            return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "directQueryReportList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ReportListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog and shows no toast. With statue 1 and an empty
            // list it shows "暂无数据"; any other statue shows "数据获取失败". In neither case is the list
            // replaced.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ReportListAcitivity.this.list = result.list;
                        setData();
                    } else {
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
