/*
 * Lists the prepayment records of one inpatient stay. The InPatientVo passed as "vo" supplies the
 * header name and paid amount, and also the orgId and inpatientSerialVo that GetDataTask sends to
 * getPrepayHistory. The server's InPatientVo then replaces vo, and its records are handed to
 * RechargeBillAdapter. An empty or missing record list only shows a toast and leaves the list
 * unchanged.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recharge.RechargeBillAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预缴金清单
 *
 */
public class RechargeBillActivity extends BaseActivity{
    private ListView listView;
    private TextView tv_name;
    private TextView tv_money;
    
    private RechargeBillAdapter adapter;
    /**
     * Starting list given to the adapter; later rows arrive through adapter.refresh.
     */
    public List<InPatientVo.Records> list = new ArrayList<InPatientVo.Records>();
    public InPatientVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bill);
        findView();
        initData();
    }
    
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴清单");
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
        tv_money = (TextView) findViewById(R.id.tv_money);
    }
    
    private void initData() {
        adapter = new RechargeBillAdapter(baseContext, list);

        // The "vo" extra must be present, since its fields are read right away here and again by
        // the task.
        vo = (InPatientVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.patientName);
        tv_money.setText(vo.payedAmount);
        listView.setAdapter(adapter);

        // The task starts only after vo is read, because doInBackground takes orgId and
        // inpatientSerialVo from it.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }
    
    private GetDataTask getDataTask;
    
    /**
     * Fetches the prepayment history. Status 1 with data replaces vo, and its records fill the
     * list when there is at least one. Status 1 without data or records shows "no data", and any
     * other status shows the server's message.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<InPatientVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected void onPostExecute(ResultModel<InPatientVo> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            if (result.statue == 1) {
                if (result.data != null) {
                    // Only vo is replaced; the name and amount in the header keep the values from
                    // the intent.
                    vo = result.data;
                    if (vo.records != null && vo.records.size() > 0) {
                        adapter.refresh(vo.records);
                    }else
                        Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<InPatientVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Argument order for getPrepayHistory is orgId, then inpatientSerialVo.
            list.add(vo.orgId);
            list.add(vo.inpatientSerialVo);
            return HttpApi.parserData(InPatientVo.class, "*.jsonRequest", "hcn.payTrade", "getPrepayHistory", list);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}
