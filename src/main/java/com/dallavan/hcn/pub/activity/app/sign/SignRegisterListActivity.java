/*
 * Shows the details of one registration slip. initData reads a SignOrderListVo from the "vo"
 * extra. If one is present, it starts SignRegisterListAsyncTask, which sends the order's orgId and
 * hisOrderNumber to the remote getRegDetail method and fills the text views from the reply. The
 * two fee fields are taken from the passed order, not from the reply. When the reply carries
 * points, a location list appears, and tapping a row opens hospital navigation for the order's
 * organisation. onResume and onPause report the page to analytics.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalNavigationActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.sign.SignRegisterlistAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.sign.SignListDetailVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号单
 */
public class SignRegisterListActivity extends BaseActivity{
    /**
     * Remote service name and, below, method name used for the detail request.
     */
    private String service_id = "hcn.takeTicket";
    private String service_method = "getRegDetail";
    /**
     * Order passed in; read by both the background request and onPostExecute.
     */
    private SignOrderListVo signOrderListVo;

    private SignRegisterListAsyncTask signRegisterListAsyncTask;
    private SignRegisterlistAdapter signRegisterlistAdapter;

    private RelativeLayout rl_location;
    private TextView tv_department;
    private TextView tv_room;
    private TextView tv_doc_name;
    private TextView tv_order_time;
    private TextView tv_queue_num;
    private TextView tv_department_num;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_location;
    private TextView tv_medicine;
    private TextView tv_take_num;

    private MaxListView lv_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signregisterlist);
        // Views must be looked up before the task starts, because onPostExecute writes to them.
        findView();
        initIDListener();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号单");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });

    }

    /**
     * Only looks up views; no listeners are attached here.
     */
    private void initIDListener() {
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_queue_num = (TextView) findViewById(R.id.tv_queue_num);
        tv_department_num = (TextView) findViewById(R.id.tv_department_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_medicine = (TextView) findViewById(R.id.tv_medicine);
        tv_take_num = (TextView) findViewById(R.id.tv_take_num);
        lv_listview = (MaxListView) findViewById(R.id.lv_listview);
    }

    private void initData(){
        signOrderListVo = (SignOrderListVo) getIntent().getSerializableExtra("vo");
        // Without an order no request is made, and the views keep their layout defaults.
        if (signOrderListVo == null) return;
        signRegisterListAsyncTask = new SignRegisterListAsyncTask();
        signRegisterListAsyncTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the detail request together with the page.
        AsyncTaskUtil.cancelTask(signRegisterListAsyncTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name must be used in onPageStart and onPageEnd so analytics pairs them.
        MobclickAgent.onPageStart("SignRegisterListActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignRegisterListActivity");
        MobclickAgent.onPause(baseContext);
    }

    class SignRegisterListAsyncTask extends AsyncTask<Void,Void,ResultModel<SignListDetailVo>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is closed at the end of onPostExecute whatever the reply.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignListDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Arguments are positional: orgId first, then hisOrderNumber.
            list.add(signOrderListVo.orgId);
            list.add(signOrderListVo.hisOrderNumber);
            // Runs off the main thread and returns the parsed reply as a ResultModel.
            return HttpApi.parserData(SignListDetailVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignListDetailVo> info) {
            // A statue of 1 with data counts as success; otherwise no view is changed.
            if(info.statue == 1 && info.data != null){
                SignListDetailVo data = info.data;

                tv_department.setText(data.deptName);
                tv_room.setText(data.regDeptName);
                tv_doc_name.setText(data.doctorName);

                // Both timestamps are split as "date time" with "-" and ":" separators. The label
                // shows the start's month-day plus the start and end hours:minutes, so 08:30 to
                // 09:00 gives "MM-dd 08:30-09:00"; the end's date part is not shown.
                String[] start = data.startDt.split(" ");
                String[] start_1 = start[0].split("-");
                String[] start_2 = start[1].split(":");

                String[] end = data.endDt.split(" ");
                String[] end_1 = end[0].split("-");
                String[] end_2 = end[1].split(":");
                tv_order_time.setText(start_1[1] + "-" + start_1[2] +" "+ start_2[0] + ":" + start_2[1] + "-" + end_2[0] + ":" + end_2[1]);
                tv_queue_num.setText(data.queueNo);
                tv_department_num.setText(data.clinicNo);
                tv_name.setText(data.name);
                // Fees come from the order passed by the caller rather than from the reply.
                tv_medicine.setText(signOrderListVo.diagoniseFee);
                tv_take_num.setText(signOrderListVo.regFee);

                // Sex code "2" shows female and "1" shows male; any other value leaves the field
                // untouched.
                if(data.sex.equals("2")){
                    tv_sex.setText("女");
                }else if(data.sex.equals("1")){
                    tv_sex.setText("男");
                }
                tv_age.setText(data.age);

                // The location section is revealed and wired only when the reply lists at least
                // one point.
                if(data.points != null && data.points.size() > 0){
                    signRegisterlistAdapter = new SignRegisterlistAdapter(SignRegisterListActivity.this , data.points);
                    rl_location.setVisibility(View.VISIBLE);
                    lv_listview.setAdapter(signRegisterlistAdapter);

                    lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HospitalDetailVo hospitalDetailVo = new HospitalDetailVo();
                            // Every row opens navigation for the same organisation, since only the
                            // order's orgId is passed and the row position is unused.
                            hospitalDetailVo.orgId = signOrderListVo.orgId;
                            Intent intent = new Intent(SignRegisterListActivity.this, HospitalNavigationActivity.class);
                            intent.putExtra("vo", hospitalDetailVo);
                            startActivity(intent);
                        }
                    });
                }





            }
            // Runs on both success and failure, so the dialog from onPreExecute never stays open.
            closeLoadingDialog();
        }
    }
}
