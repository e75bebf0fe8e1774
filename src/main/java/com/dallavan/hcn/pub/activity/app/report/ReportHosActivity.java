/*
 * Lists hospitals that have the report service open and returns the user's pick to whichever
 * screen started this one. initData wires the list and the search bar, then starts
 * PMSelectHospitalTask. The task's result goes through filter, which follows the "action" extra,
 * into listHospital and the adapter. A pick from the list or from SearchServiceHosActivity becomes
 * a HosVo holding only fullName and orgId. It is sent as a broadcast whose action is that same
 * "action" extra, and then the screen closes.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.service.SearchServiceHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.SelectServiceHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportHosActivity extends BaseActivity {
    //业务接口
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    private ListView listView;
    private List<PMSelectHospitalVo> listHospital = new ArrayList<>();
    public PMSelectHospitalTask pmSelectHospitalTask;
    public String action;
    public SelectServiceHosAdapter adapter;
    private TextView tv_search_hint;
    public LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_hos);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        // Read before initData runs, because filter and both result broadcasts depend on it. This
        // one string picks both the filtering rule and the broadcast action.
        action = getIntent().getStringExtra("action");
        actionBar.setTitle("医院列表");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
        listView = (ListView) findViewById(R.id.listView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
    }

    public void initData() {
        tv_search_hint.setText("医院关键字搜索");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listHospital directly. It stays in step with the rows because
                // filter always hands the adapter the same list it stores in the field.
                PMSelectHospitalVo vo = listHospital.get(position);
                HosVo hosVo = new HosVo();
                hosVo.fullName = vo.fullName;
                hosVo.orgId = vo.orgId;
                Intent intent = new Intent();
                intent.putExtra("result", hosVo);
                intent.setAction(action);
                // The result goes back by broadcast, not setResult, so only a receiver registered
                // for this action gets it.
                sendBroadcast(intent);
                back();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SearchServiceHosActivity.class);
                // The search screen gets the list as currently filtered, so its matches come from
                // the same set of hospitals.
                intent.putExtra("list", (Serializable) listHospital);
                startActivityForResult(intent, 1);
            }
        });
        adapter = new SelectServiceHosAdapter(baseContext, listHospital);
        listView.setAdapter(adapter);
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }

    /**
     * 过滤支持报告单种类数据
     */
    public void filter(List<PMSelectHospitalVo> listHospital) {
        // Clears the current rows first. For "hos1" every fetched hospital is kept, by replacing
        // the field with the fetched list. For "hos2" a hospital is kept only when one of its
        // servicePropertys has exPropertyCode "010401" and exPropertyData "1"; a hospital with two
        // such properties is added twice. For any other action the field is left empty and the
        // adapter is not refreshed.
        this.listHospital.clear();
        if (action.equals("com.dallavan.mhealthp.app.report.hos1")) {
            this.listHospital = listHospital;
            adapter.refresh(this.listHospital);
        } else if (action.equals("com.dallavan.mhealthp.app.report.hos2")) {
            for (int i = 0; i < listHospital.size(); i++) {
                for (int j = 0; j < listHospital.get(i).servicePropertys.size(); j++) {
                    PMServicePropertysVo vo = listHospital.get(i).servicePropertys.get(j);
                    if (vo.exPropertyCode.equals("010401") && vo.exPropertyData.equals("1")) {
                        PMSelectHospitalVo vo1 = listHospital.get(i);
                        this.listHospital.add(vo1);
                    }
                }
            }
            adapter.refresh(this.listHospital);
        }
    }

    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Four fixed arguments are sent in this order, and the reply is parsed into
            // PMSelectHospitalVo objects.
            list.add("YOUR_APP_ID");
            list.add("0104");
            list.add("0");
            list.add("0");
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            // The toast covers a null result, a statue other than 1 and an empty list alike. A
            // fetch that succeeds but loses every hospital to the "hos2" filter shows an empty
            // list with no toast.
            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                filter(result.list);
            } else {
                Toast.makeText(baseContext, "暂无开通报告查询的医院", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the search launch. A cancelled search leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            PMSelectHospitalVo vo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
            HosVo hosVo = new HosVo();
            hosVo.fullName = vo.fullName;
            hosVo.orgId = vo.orgId;
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", hosVo);
            sendBroadcast(intent);
            back();
        }
    }
}
