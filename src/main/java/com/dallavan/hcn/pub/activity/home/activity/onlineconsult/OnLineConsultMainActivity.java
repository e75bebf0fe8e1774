/*
 * Serves as the online consultation hub screen, turning taps on its entries into navigation to
 * other screens. onCreate binds the views in initView first, styles the status bar and action bar,
 * then wires the listeners in setClick, which read the fields initView filled. Most entries open a
 * fixed screen. The prescription-refill entry picks its target by whether a latest patient is
 * stored locally. The waiting-clinic entry runs GetDataTask, which queries the server in the
 * background and routes to a waiting screen by how many records come back and their status.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.CloudMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicNoAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every view field stays null until initView runs in onCreate, so nothing may touch them before
 * that call.
 */
public class OnLineConsultMainActivity extends XBaseActivity {
    private RelativeLayout rl_zxwz;
    private RelativeLayout rl_fzpy;
    private LinearLayout ll_hzj;
    private LinearLayout ll_yzf;
    private ImageView iv_hzj_red;
    private ImageView iv_yzf_red;
    private ImageView iv_tw_red;
    private RelativeLayout rl_my_wz_his;
    private ImageView iv_jk_red;
    private RelativeLayout rl_my_jk_his;
    private ImageView iv_dd_red;
    private RelativeLayout rl_my_yp_dj;


    @Override
    public void findView() {
        // Reuses the base class's action bar, makes its background transparent and sets a back
        // action that just finishes this screen.
        findActionBar();
        actionBar.setBackGround(getResources().getColor(R.color.transparent));
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_main);
        // Must run before setClick, which dereferences the fields bound here.
        initView();
        //设置状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        // With fitsSystemWindows off and a transparent status bar, the layout content extends
        // beneath the status bar.
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.transparent));

        findView();
        setClick();
    }

    /**
     * Each listener builds a fresh Intent from baseContext per tap; no state is kept between taps.
     */
    private void setClick() {
        rl_zxwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, OnLineConsultDocMainNewestActivity.class);
                startActivity(intent);

            }
        });
        rl_my_wz_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                startActivity(intent);
            }
        });
        rl_fzpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a stored patient, goes straight to the refill list for that patient.
                // Otherwise opens the patient picker with support=true. Both branches pass route
                // "3", so the next screen sees the same route either way.
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {//存在最近就诊人
                    PatientVo latestPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                    Intent intent = new Intent(baseContext, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient", latestPatientVo);
                    intent.putExtra("route", "3");
                    startActivity(intent);
                } else {//当前没有就诊人,选择就诊人
                    Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                    intent.putExtra("support", true);
                    intent.putExtra("route", "3");
                    startActivity(intent);
                }
            }
        });
        ll_hzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task per tap is required because an AsyncTask instance can execute only
                // once.
                new GetDataTask().execute();
            }
        });
        ll_yzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, CloudMainActivity.class);
                startActivity(intent);
            }
        });
        rl_my_jk_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry opens no screen and only shows a long "in development" toast.
                ToastUtil.showLong("正在开发中");
            }
        });
        rl_my_yp_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ReVisitMedicineOrderTabActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        rl_zxwz = (RelativeLayout) findViewById(R.id.rl_zxwz);
        rl_fzpy = (RelativeLayout) findViewById(R.id.rl_fzpy);
        ll_hzj = (LinearLayout) findViewById(R.id.ll_hzj);
        ll_yzf = (LinearLayout) findViewById(R.id.ll_yzf);
        iv_hzj_red = (ImageView) findViewById(R.id.iv_hzj_red);
        iv_yzf_red = (ImageView) findViewById(R.id.iv_yzf_red);
        iv_tw_red = (ImageView) findViewById(R.id.iv_tw_red);
        rl_my_wz_his = (RelativeLayout) findViewById(R.id.rl_my_wz_his);
        iv_jk_red = (ImageView) findViewById(R.id.iv_jk_red);
        rl_my_jk_his = (RelativeLayout) findViewById(R.id.rl_my_jk_his);
        iv_dd_red = (ImageView) findViewById(R.id.iv_dd_red);
        rl_my_yp_dj = (RelativeLayout) findViewById(R.id.rl_my_yp_dj);
    }

    /**
     * Runs on the UI thread before and after the request, and on a worker thread during it. Its
     * result alone decides which waiting-clinic screen opens.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitClinicBeanVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with closeLoadingDialog in onPostExecute, so the dialog stays up for the
            // whole request.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitClinicBeanVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Without user info the map stays empty but is still sent, so the request always
            // carries exactly one parameter object.
            if (LocalDataUtil.getInstance().getUserInfoVo() != null) {
                map.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            }
            list.add(map);
            // Parses the response array into CloudWaitClinicBeanVo items wrapped in a ResultModel
            // carrying status, message and list.
            return HttpApi.parserArray(CloudWaitClinicBeanVo.class, "*.jsonRequest", "pcn.consult",
                    "queryCloudWaitingVisitList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitClinicBeanVo>> result) {
            super.onPostExecute(result);
            // Closed before any branch so the dialog never outlives the request, whatever the
            // outcome.
            closeLoadingDialog();
            if (result != null) {
                // Status 1 is treated as success; any other status shows the server's message
                // instead.
                if (result.statue == 1) {
                    //list为空
                    if (result.list.size() == 0 || result.list.isEmpty()) {
                        // An empty list opens the no-appointment screen with no record attached.
                        Intent intent = new Intent(baseContext, WaitClinicNoAppointActivity.class);
                        startActivity(intent);
                    } else if (result.list != null && result.list.size() > 0 && result.list.size() == 1) {
                        //列表大小为1时
                        CloudWaitClinicBeanVo cloudWaitClinicBeanVo = result.list.get(0);
                        //当预约日期为当天，且咨询状态为22时跳转到等待就诊页面
                        if ((cloudWaitClinicBeanVo.getConsultStatus()==22)
                                &&(cloudWaitClinicBeanVo.getAppointmentDate().equals(cloudWaitClinicBeanVo.getNowDate()))) {
                            // Example: one record with status 22 whose appointment date string
                            // equals the now-date string opens the list screen, not the
                            // single-record screen.
                            Intent intent = new Intent(baseContext, WaitClinicListActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(baseContext, WaitClinicNoAppointActivity.class);
                            // Any other single record is handed to the no-appointment screen as a
                            // serializable extra.
                            intent.putExtra("mCloudWaitClinicBeanVo", cloudWaitClinicBeanVo);
                            startActivity(intent);
                        }
                    } else {
                        //列表大小大于1 始终显示列表页面
                        Intent intent = new Intent(baseContext, WaitClinicListActivity.class);
                        // Two or more records always go to the list screen, whatever their status.
                        startActivity(intent);
                    }
                } else {
                    // The server's message is shown as is; no navigation happens.
                    showToast(result.message);
                }
            } else {
                // A null result means no parsed response came back, so a generic "request failed"
                // toast is shown.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
