/*
 * Lets the user cancel a consultation. It shows the patient, department, doctor and apply time
 * from the ConsultDetailVo passed as the "item" extra, loads the cancel reasons on a worker
 * thread, and lists them as a single-choice list. On submit it sends the chosen reason and the
 * consult id to the "orderModify" service through an AsyncTask. onCreate reads the extras before
 * findView, because findView fills the header from them, and it calls getReason only after the
 * adapter exists. The reasons reach the adapter only through the Handler, on the main thread.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineReasonAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类描述：取消问诊
 */
public class ReVisitConsultCancelActivity extends XBaseActivity {

    private TextView tv_patient_name;//就诊人姓名
    private TextView tv_depart_name;//科室
    private TextView tv_doc_name;//医生
    private TextView tv_apply_time;//申请时间
    private LinearLayout ll_apply;
    private TextView submit;

    /**
     * Read from the "item" extra in onCreate. A null value leaves the header empty, but CancelTask
     * still reads its consult id.
     */
    private ConsultDetailVo mConsultHistoryVo;

    private OnlineReasonAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Written on the worker thread in getReason and read in the Handler on the main thread. It
     * stays null if the fetch or parse fails.
     */
    private List<ConsultCancelReasonVo> dataList;

    /**
     * The "type" extra, false by default. When true, a successful cancel also finishes the open
     * ReVisitMedicineConsultDetailActivity.
     */
    private boolean type;

    @Override
    public void findView() {
        findActionBar();

        actionBar.setTitle("取消问诊");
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

        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        submit = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Guarded because the extra may be missing. The text views then keep their layout values.
        if (mConsultHistoryVo != null) {
            tv_patient_name.setText(mConsultHistoryVo.getPersonName());
            tv_depart_name.setText(mConsultHistoryVo.getDeptName());
            tv_doc_name.setText(mConsultHistoryVo.getDoctorName());
            tv_apply_time.setText(mConsultHistoryVo.getCreateTime());
        }

        adapter = new OnlineReasonAdapter(baseContext, R.layout.adapter_choose_consult_cancal_reason);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white, R.dimen.dp_1_5, R.dimen.dp_0, R.dimen.dp0);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Keeps exactly one reason selected by clearing every item and then marking the
                // clicked one. For example, clicking row 2 after row 0 leaves only row 2 selected.
                // The whole list is redrawn because two rows change.
                for (int i = 0; i < datas.size(); i++) {
                    ((ConsultCancelReasonVo) datas.get(i)).isSelected = false;
                }
                ((ConsultCancelReasonVo) datas.get(position)).isSelected = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Returns false, so a long press is not consumed.
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int position, int meunPosition) {

            }


        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_cancel_consult);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The extras must be read before findView, which fills the header from mConsultHistoryVo.
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        type = getIntent().getBooleanExtra("type", false);
        findView();
        setClick();
        // Runs last, because its Handler calls adapter.setDatas, and the adapter is created in
        // findView.
        getReason();
    }

    private void setClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected string is empty when no reason is chosen, including while the list
                // is still loading.
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择取消咨询原因");
                    return;
                }
                // A new task is made for each click, because an AsyncTask instance can only be
                // executed once.
                mCancelTask = new CancelTask();
                mCancelTask.execute(adapter.getSelectedStr());
            }
        });
    }

    private CancelTask mCancelTask;

    class CancelTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... strings) {
            // The request arguments are a one-element list whose single map carries the consult
            // id, the reason and the status.
            List<Object> params = new ArrayList<>();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("consultId", mConsultHistoryVo.getConsultId());
            data.put("cancelReason", strings[0]);
            // The same status value, 12, is sent with every cancellation.
            data.put("status", 12);
            params.add(data);
            return HttpApi.parserData(String.class, "*.jsonRequest", "pcn.consult", "orderModify", params);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // statue 1 is the success case. Any other value shows the server's message and keeps
            // the screen open.
            if (result.statue == 1) {
                // Posts a NullEvent to every EventBus subscriber before this screen closes.
                EventBus.getDefault().post(new NullEvent());
                if (type) {
                    ActivityManager.getInstance().finish(ReVisitMedicineConsultDetailActivity.class);
                }
                ToastUtil.showLong("取消成功");
                finish();
            } else {
                showToast(result.message);
            }
        }
    }

    private void getReason() {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    String json = HttpApi.get("pcn.consultation.dictionary.consultCancelReason.dic", "", "").responseJson;
                    // On an empty reply, an empty "items" list or an exception, the message is
                    // still sent, so the loading dialog opened above is closed.
                    if (json != null && !json.equals("")) {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only the "items" array of the reply is parsed into reason objects.
                        dataList = JSON.parseArray(jsonObject.getString("items"), ConsultCancelReasonVo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally, so the dialog closes even when the request throws.
                    hander.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread, where the adapter may be touched; any message closes the dialog and
     * shows the fetched dataList when there is one.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (dataList != null) {
                adapter.setDatas(dataList);
            }
        }

        ;
    };
}
