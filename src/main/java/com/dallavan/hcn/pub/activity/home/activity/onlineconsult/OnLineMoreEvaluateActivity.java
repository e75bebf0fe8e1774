/*
 * Lists the patient evaluations of one doctor in a single request. The doctor comes from the
 * "item" extra. When the extra is missing, the views are still built but no request is made, so
 * the list stays empty. GetPatientEvaluateDataTask asks for page 1 with PAGE_SIZE rows by
 * doctorId. On success it either shows the empty hint or fills the adapter.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlinePatientEvaluateAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生的全部患者评价（医生主页只显示前 5 条）："item" 为医生（ConsultDocDetailVo）。
 */
public class OnLineMoreEvaluateActivity extends XBaseActivity {
    /**
     * Number of rows asked for in the only request; no page after the first is ever loaded.
     */
    private static final int PAGE_SIZE = 100;

    private ConsultDocDetailVo mConsultDocDetailVo;
    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private OnlinePatientEvaluateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_more_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("item");
        findView();
        // The task reads mConsultDocDetailVo on the background thread, so it is started only when
        // the extra was present.
        if (mConsultDocDetailVo != null) {
            new GetPatientEvaluateDataTask().execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("患者评价");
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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new OnlinePatientEvaluateAdapter(baseContext, R.layout.onlien_paitent_evaluate_item);
        recyclerView.setAdapter(adapter);
    }

    private class GetPatientEvaluateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultPatientEvaluateItemVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> doInBackground(Void... voids) {
            List<Object> postValues = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", mConsultDocDetailVo.getDoctorId());
            map.put("pageNo", 1);
            map.put("pageSize", PAGE_SIZE);
            postValues.add(map);
            // With parserArray, the rows arrive in result.list rather than in result.data, which
            // is where onPostExecute reads them.
            return HttpApi.parserArray(ConsultPatientEvaluateItemVo.class, "*.jsonRequest", "pcn.doctorEvaluateService", "queryPatientEvaluateList", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog; the list and the empty hint keep their state.
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
                // A null or empty list shows the hint and leaves the adapter untouched. Since the
                // screen makes only one request, the list stays empty.
                boolean empty = result.list == null || result.list.isEmpty();
                tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    // The adapter is filled only on success with at least one row, with the hint
                    // hidden just above.
                    adapter.setDatas(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
