/*
 * Lists the signed-in user's registration records at one hospital and lets them sign in and take a
 * queue number, either by confirming in a dialog or by scanning a QR code. When the network is up,
 * startup reads the hospital history and starts a location client. The first fix runs
 * PMSelectHospitalTask, which picks a nearby hospital and then starts SignTakeNumberAsyncTask to
 * load the records. judgeDistance and showTakenumberList turn the hospital's service properties
 * into the flags canTakeNum, needPay, canPay, isTime and isDistanceValid, then build the adapter
 * whose callbacks lead to payment, number taking or QR verification. pmSelectHospitalVo and
 * mSelectSignOrderList are shared by every task, and two broadcast receivers react to a hospital
 * change and to a finished payment.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.qdqh.activity.GhdActivity;
import com.dallavan.hcn.pub.qdqh.util.QdqhPayUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignTakeNumberActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Key under which setDefaultHospital stores the hospital chosen on this screen.
     */
    public static String sType = SignTakeNumberActivity.class.getSimpleName();
    private ListView lv_listView;
    private RelativeLayout rl_no_data;
    private ImageView iv_back, iv_refresh;
    private RelativeLayout rl_hospital_name, rl_hos_name;
    private TextView tv_hospital_name;
    /**
     * Service and method names for the record-list request in SignTakeNumberAsyncTask.
     */
    private String service_id = "hcr.takeTicket", service_method = "regRecordList";
    private SignTakeNumberAsyncTask signTakeNumberAsyncTask;
    private SignTakeNumberAdapter signTakeNumberAdapter;


    private LocationClient mLocClient;
    private MyLocationListenner myListener;

    private BDLocation bdLocation;
    private Dialog dialog;
    private ObjectAnimator anim;
    /**
     * Records from the last successful list load, handed to the adapter.
     */
    private List<SignOrderListVo> mSignOrderListVo;
    private PMSelectHospitalVo pmSelectHospitalVo;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Org id of the last hospital that came in through broadcastReceiver, so a repeat broadcast
     * for the same org does not reload the list.
     */
    private String lastOrgId = "";
    /**
     * Record picked through the scan or sign callbacks; the take-number and QR tasks read it
     * later, after their requests return.
     */
    private SignOrderListVo mSelectSignOrderList;
    private TextView tv_out_distance;
    /**
     * Both are set by judgeDistance on each list load and read when the sign dialog's confirm
     * button is pressed; they start false.
     */
    private boolean canTakeNum, needPay;
    /**
     * Request codes that tell scan results apart from returns from SignRegisterListActivity in
     * onActivityResult.
     */
    private int REQUEST_SCAN = 0x01, REQUEST_REGISTERLIST = 0x02;
    /**
     * Cleared by showTakenumberList when property 010701 has effectiveFlag "0";
     * PMVerifyBarcodeTask checks it before offering the confirm dialog.
     */
    private boolean canPay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signtakenumber);
        findView();
        initIDListener();
        // Views must be bound before initData, because its offline branch changes lv_listView and
        // rl_no_data.
        initData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the permission argument means only senders holding that package-scoped
            // permission can reach this receiver.
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The payment receiver is registered on LocalBroadcastManager, so it only gets in-process
        // broadcasts.
        initBroadcastReceiver();
    }

    @Override
    public void findView() {

    }

    /**
     * Binds views and click handlers; the separate hospital-name row starts hidden.
     */
    private void initIDListener() {
        rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
        rl_hos_name.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_listView = (ListView) findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_out_distance = (TextView) findViewById(R.id.tv_out_distance);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        rl_hospital_name.setVisibility(View.GONE);
    }

    private void initData() {
        if (CommonUtil.isNetworkAvailable(this)) {
            List<PMSelectHospitalVo> temp1 =
                    LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
            // The listener must exist before initLocation registers it with the location client.
            myListener = new MyLocationListenner();

            if (!StringUtils.isEmpty(temp1)) {
                pmSelectHospitalVo = temp1.get(0);
            }
            initLocation();
        } else {
            // With no network, no location request starts, so the screen stays on the no-data view
            // until it is reopened.
            lv_listView.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            Toast.makeText(baseContext, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires pmSelectHospitalVo to be non-null; the adapter is updated only if a list was
     * already shown, otherwise showTakenumberList sets the name when it builds one.
     */
    private void setHospitalName() {
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        if (signTakeNumberAdapter != null) {
            signTakeNumberAdapter.setOrgName(pmSelectHospitalVo.fullName);
            signTakeNumberAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_hos_name:
                Intent intent = new Intent(this, NewPMSelectHospitalActivity.class);
                // "0107" is the same business type that PMSelectHospitalTask sends; this screen
                // only learns of a new choice through broadcastReceiver.
                intent.putExtra("type", "0107");
                startActivity(intent);
                break;
            case R.id.iv_refresh:
                MobclickAgent.onEvent(baseContext, "signInRefresh");
                // Cancels a list fetch still in flight so an older result cannot land after the
                // new one.
                AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
                if (pmSelectHospitalVo != null) {
                    signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                    signTakeNumberAsyncTask.execute();
                    // Starts the spinning icon; stopRefresh ends it when SignTakeNumberAsyncTask
                    // finishes.
                    roateAnim(iv_refresh);
                } else {
                    Toast.makeText(this, "网络异常...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Rounds to at most two decimals with DecimalFormat's default HALF_EVEN mode, using US symbols
     * so the separator is always a dot, then parses and prints again. For example 120.123456 gives
     * "120.12" and 30.0 gives "30" then "30.0".
     */
    private String parseDouble2String(double theDouble) {
        return String.valueOf(Double.parseDouble(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(theDouble)));
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix closes the loading dialog, saves the location and starts the hospital lookup;
         * stopping the client here keeps the one-second scan span from repeating the lookup.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            closeLoadingDialog();
            bdLocation = location;
            pmSelectHospitalTask = new PMSelectHospitalTask();
            pmSelectHospitalTask.execute();
            mLocClient.stop();
        }

        /**
         * Only logs the city; it takes no part in hospital selection.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }

    /**
     * 判断距离
     */
    private void judgeDistance() {
        // With no service properties nothing changes, so canTakeNum and needPay keep their earlier
        // values, which start false.
        if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            double radius = 0;
            // The last property with code 010702 sets the radius; if none exists the radius stays
            // 0, so only a distance of 0 or less passes. A non-numeric exPropertyData makes
            // parseDouble throw NumberFormatException.
            for (int j = 0; j < pmSelectHospitalVo.servicePropertys.size(); j++) {
                if (pmSelectHospitalVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
                    radius = Double.parseDouble(pmSelectHospitalVo.servicePropertys.get(j).exPropertyData);
                }
            }
            // Example: with radius "500", distance 320 allows taking a number and distance 800
            // does not.
            if (pmSelectHospitalVo.distance <= radius) {
                canTakeNum = true;
            } else {
                canTakeNum = false;
            }
            String temp = null;
            for (int i = 0; i < pmSelectHospitalVo.servicePropertys.size(); i++) {
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010701")) {
                    temp = pmSelectHospitalVo.servicePropertys.get(i).exPropertyData;
                }
            }
            // Payment is skipped only when 010701 data is exactly "0"; "1", a missing property or
            // any other value all require payment.
            if ("0".equals(temp)) {
                needPay = false;
            } else if ("1".equals(temp)) {
                needPay = true;
            } else {
                needPay = true;
            }

        }
    }

    /**
     * 显示取号列表
     */
    private void showTakenumberList() {// 判断能不能取号
        // 有效标志0表示否，1表示是.时间//有效标志//距离
        boolean isTime = true, isDistanceValid = true;
        // Reset on each load so a previous hospital's 010701 flag does not carry over.
        canPay = true;
        if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            for (int i = 0; i < pmSelectHospitalVo.servicePropertys.size(); i++) {
                // Property 010703 sets both adapter flags. With effectiveFlag "0", isTime is false
                // and the radius from 010702 decides distance validity. Any other flag makes
                // isTime true only for "1" and always marks distance invalid.
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010703")) {
                    if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                        isTime = false;
                        // 未开通显示距离
                        double radius = 0;
                        for (int j = 0; j < pmSelectHospitalVo.servicePropertys.size(); j++) {
                            if (pmSelectHospitalVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
                                radius = Double.parseDouble(pmSelectHospitalVo.servicePropertys.get(j).exPropertyData);
                            }
                        }
                        // Example: a radius of 1500 shows the out-of-distance notice and marks
                        // distance invalid, while 800 keeps it valid.
                        if (radius >= 1000) {
                            tv_out_distance.setVisibility(View.VISIBLE);
                            isDistanceValid = false;
                        } else {
                            isDistanceValid = true;
                        }
                    } else {
                        isTime = pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("1");
                        isDistanceValid = false;
                    }
                }
                // Property 010701 with effectiveFlag "0" turns off canPay, which blocks the QR
                // flow in PMVerifyBarcodeTask.
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010701")) {
                    if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                        canPay = false;
                    }
                }
            }
        }
        // A new adapter is built on each successful load and replaces the one before it.
        signTakeNumberAdapter = new SignTakeNumberAdapter(this, mSignOrderListVo, isTime, isDistanceValid);
        signTakeNumberAdapter.setOrgName(pmSelectHospitalVo.fullName);
        lv_listView.setAdapter(signTakeNumberAdapter);
        signTakeNumberAdapter.setStartActivityForResultListener(new SignTakeNumberAdapter.StartActivityForResultListener() {
            @Override
            public void scan(SignOrderListVo vo) {
                MobclickAgent.onEvent(baseContext, "signInScan");
                // Saved so the QR tasks that run after the scanner returns know which record they
                // belong to.
                mSelectSignOrderList = vo;
                Intent intent = new Intent(SignTakeNumberActivity.this, CaptureActivity.class);
                intent.putExtra("title", "扫一扫");
                intent.putExtra("type", "03");
                // The scan result comes back to onActivityResult under REQUEST_SCAN.
                startActivityForResult(intent, REQUEST_SCAN);
            }

            @Override
            public void sign(final SignOrderListVo signOrderListVo) {
                // Saved so TakeNumberAsyncTask can open the detail screen for this record once the
                // number is taken.
                mSelectSignOrderList = signOrderListVo;
                MobclickAgent.onEvent(baseContext, "signInBtn");
                dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                View v = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                dialog.setContentView(v);
                dialog.show();
                TextView tv_department = (TextView) v.findViewById(R.id.tv_department);
                TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                TextView tv_appointtime = (TextView) v.findViewById(R.id.tv_appointtime);
                Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
                Button btn_sure = (Button) v.findViewById(R.id.btn_sure);

                tv_department.setText(signOrderListVo.regDeptName);
                tv_name.setText(signOrderListVo.doctorName);
                // yyyy-MM-dd HH:mm:ss
                String[] temp1 = signOrderListVo.startDt.split(" ");
                String[] temp2 = temp1[0].split("-");
                String[] temp3 = temp1[1].split(":");

                String[] temp4 = signOrderListVo.endDt.split(" ");
                String[] temp5 = temp4[0].split("-");
                String[] temp6 = temp4[1].split(":");
                tv_appointtime.setText(temp2[1] + "-" + temp2[2] + " " + temp3[0] + ":" + temp3[1] + "-" + temp6[0] + ":" + temp6[1]);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "signInSure");
                        dialog.cancel();
                        // Too far away gives only a toast. When payment is needed, payStatus "2"
                        // sends the user to payment and any other status takes the number right
                        // away. The paid path takes the number only when
                        // paySuccessBroadcastReceiver gets the pay-success action.
                        if (canTakeNum) {
                            if (needPay) {
                                String payStatus = signOrderListVo.payStatus;
                                if ("1".equals(payStatus)) {
                                    //已缴费
                                    TakeNumberAsyncTask takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                    takeNumberAsyncTask.execute();
                                } else if ("2".equals(payStatus)) {
                                    //待缴费
                                    QdqhPayUtil.paymentBudget(SignTakeNumberActivity.this, signOrderListVo.hisOrderNumber, pmSelectHospitalVo.orgId);
                                } else {
                                    //无需缴费
                                    TakeNumberAsyncTask takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                    takeNumberAsyncTask.execute();
                                }
                            } else {
                                TakeNumberAsyncTask takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                takeNumberAsyncTask.execute();
                            }
                        } else {
                            ToastUtils.showMessage(SignTakeNumberActivity.this,
                                    "你当前的位置距离医院过远，无法签到取号");
                        }
                    }
                });

            }

            @Override
            public void detail(SignOrderListVo vo) {
                MobclickAgent.onEvent(baseContext, "signInDetail");
                // Copies the hospital's orgId onto the record before it is passed, so the detail
                // screen gets the org with the record.
                vo.orgId = pmSelectHospitalVo.orgId;
                Intent intent = new Intent(SignTakeNumberActivity.this, GhdActivity.class);
                intent.putExtra("vo", vo);
                intent.putExtra("hospitalName", pmSelectHospitalVo.fullName);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text must contain "param=" followed by something; the payload is the part
        // between the first and second "param=". For example "x?param=abc" yields "abc", while
        // "x?param=" splits to one element, because trailing empty strings are dropped, and is
        // rejected.
        if (requestCode == REQUEST_SCAN && data != null) {

            String result = data.getStringExtra("result");
            if (result == null || !result.contains("param=")) {
                Toast.makeText(this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.split("param=").length < 2) {
                Toast.makeText(this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            String param = result.split("param=")[1];
            LogUtil.d("ASDF", param);
            new PMVerifyBarcodeTask().execute(param);
        }
        // Coming back from SignRegisterListActivity reloads the records whatever the result code.
        if (requestCode == REQUEST_REGISTERLIST) {
            signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
            signTakeNumberAsyncTask.execute();
        }
    }

    /**
     * 取号
     */
    class TakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<Void>> {
        private String hisOrderNumber;

        public TakeNumberAsyncTask(String hisOrderNumber) {
            this.hisOrderNumber = hisOrderNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Void> doInBackground(Void... params) {
            List<Object> requestArrayList = new ArrayList<>();
            Map<String, Object> bizJsonMap = new HashMap<>();
            // The request carries a single map holding the hospital's orgId and the order number.
            bizJsonMap.put("orgId", pmSelectHospitalVo.orgId);
            bizJsonMap.put("hisOrderNumber", hisOrderNumber);
            requestArrayList.add(bizJsonMap);
            return HttpApi.parserData(Void.class, "*.jsonRequest",
                    "hcr.takeTicket", "takeTicketWithoutPay", requestArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<Void> result) {
            // statue 1 means success; the detail screen then opens for the record last picked in
            // the sign dialog.
            if (result.statue == 1) {
                // 取号成功，进入挂号单界面
                Intent intent = new Intent(SignTakeNumberActivity.this, GhdActivity.class);
                mSelectSignOrderList.orgId = pmSelectHospitalVo.orgId;
                intent.putExtra("vo", mSelectSignOrderList);
                intent.putExtra("hospitalName", pmSelectHospitalVo.fullName);
                startActivity(intent);

            } else {
                ToastUtils.showMessage(SignTakeNumberActivity.this,
                        "取号失败");
            }
        }

    }

    /**
     * 二维码验证
     */
    class PMVerifyBarcodeTask extends AsyncTask<String, Void, ResultModel<PMSelectHospitalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(String... params) {
            List<Object> requestArrayList = new ArrayList<>();
            // Arguments are positional: the hospital's orgId, then the scanned payload.
            requestArrayList.add(pmSelectHospitalVo.orgId);
            requestArrayList.add(params[0]);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.takeTicket", "validateQrCode", requestArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {

            if (result.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "二维码通过验证", Toast.LENGTH_SHORT).show();
                // When the hospital's 010701 flag turned canPay off, a verified code only shows a
                // toast and no number is taken.
                if (canPay) {
                    dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                    View v = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                    dialog.setContentView(v);
                    dialog.show();
                    TextView tv_department = (TextView) v.findViewById(R.id.tv_department);
                    TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
                    TextView tv_appointtime = (TextView) v.findViewById(R.id.tv_appointtime);
                    Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
                    Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
                    // This dialog shows deptName, while the sign dialog shows regDeptName.
                    tv_department.setText(mSelectSignOrderList.deptName);
                    tv_name.setText(mSelectSignOrderList.doctorName);
                    String[] temp1 = mSelectSignOrderList.startDt.split(" ");
                    String[] temp2 = temp1[0].split("-");
                    String[] temp3 = temp1[1].split(":");
                    String[] temp4 = mSelectSignOrderList.endDt.split(" ");
                    String[] temp5 = temp4[0].split("-");
                    String[] temp6 = temp4[1].split(":");
                    tv_appointtime.setText(temp2[1] + "-" + temp2[2] + " " + temp3[0] + ":" + temp3[1] + "-" + temp6[0] + ":" + temp6[1]);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancelling after a valid scan shows a failure toast and takes no
                            // number.
                            Toast.makeText(SignTakeNumberActivity.this, "扫描取号失败", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming sends the take-number request built from the scanned
                            // record.
                            new PMVerifySignTakeNumberTask().execute();
                            dialog.cancel();
                        }
                    });
                } else {
                    Toast.makeText(SignTakeNumberActivity.this, "您选择的医院暂不支持缴费", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "二维码未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * Takes a number for the scanned record, sending the patient, registration record and a
     * one-item feeRecords list built from the record's fee type and fee number.
     */
    class PMVerifySignTakeNumberTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> requestArrayList = new ArrayList<>();
            List<Map<String, Object>> feeRecordsArrayList = new ArrayList<>();
            Map<String, Object> bizJsonMap = new HashMap<>();
            Map<String, Object> feeRecordsJsonMap = new HashMap<>();
            bizJsonMap.put("orgId", pmSelectHospitalVo.orgId);
            bizJsonMap.put("patientId", mSelectSignOrderList.patientId);
            bizJsonMap.put("regRecordId", mSelectSignOrderList.regRecordId);
            feeRecordsJsonMap.put("feeTypeCode", mSelectSignOrderList.feeTypeCode);
            feeRecordsJsonMap.put("feeNo", mSelectSignOrderList.feeNo);
            feeRecordsArrayList.add(feeRecordsJsonMap);
            bizJsonMap.put("feeRecords", feeRecordsArrayList);
            requestArrayList.add(bizJsonMap);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.takeTicket", "takeTicketWithoutPay", requestArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            if (result.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "扫描通过验证", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SignTakeNumberActivity.this, SignRegisterListActivity.class);
                mSelectSignOrderList.orgId = pmSelectHospitalVo.orgId;
                intent.putExtra("vo", mSelectSignOrderList);
                // Opened for a result so that coming back reloads the list through
                // REQUEST_REGISTERLIST.
                startActivityForResult(intent, REQUEST_REGISTERLIST);
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * 选择医院任务
     */
    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> requestArrayList = new ArrayList<>();
            // Arguments are positional: service code, business type "0107", then longitude and
            // latitude, each rounded to two decimals by parseDouble2String.
            String serviceCode = "hcn.baoshihua", businessType = "0107";
            double online = bdLocation.getLongitude();
            double olat = bdLocation.getLatitude();
            requestArrayList.add(serviceCode);
            requestArrayList.add(businessType);
            requestArrayList.add(parseDouble2String(online));
            requestArrayList.add(parseDouble2String(olat));
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgByServiceCode", requestArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            if (result.statue == 1
                    && result.list != null
                    && result.list.size() > 0) {
                List<PMSelectHospitalVo> list = result.list;
                // A preferred hospital is replaced by the server entry with the same fullName,
                // which brings fresh distance and properties; if none matches, the old object
                // stays. With no preference the first entry is taken.
                if (pmSelectHospitalVo != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (pmSelectHospitalVo.fullName.equals(list.get(i).fullName)) {
                            pmSelectHospitalVo = list.get(i);
                            break;
                        }
                    }
                } else {
                    pmSelectHospitalVo = list.get(0);
                }
                // Saved only after a successful, non-empty response.
                LocalDataUtil.getInstance().setDefaultHospital(sType, pmSelectHospitalVo);
            }
            // The list still loads after a failed lookup if a hospital from history is known; with
            // none, the screen keeps its initial state.
            if (pmSelectHospitalVo != null) {
                signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                signTakeNumberAsyncTask.execute();
                setHospitalName();
            }
        }
    }

    class SignTakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isFinishing();
        }

        @Override
        protected ResultModel<List<SignOrderListVo>> doInBackground(Void... params) {
            List<Object> requestArrayList = new ArrayList<>();
            // Arguments are positional: orgId, then the user's mpiId, which is added only when
            // userInfoVo is present.
            requestArrayList.add(pmSelectHospitalVo.orgId);
            if (AppApplication.userInfoVo != null) {
                requestArrayList.add(AppApplication.userInfoVo.mpiId);
            }
            return HttpApi.parserArray(SignOrderListVo.class, "*.jsonRequest", service_id, service_method, requestArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<SignOrderListVo>> result) {
            if (result.statue == 1
                    && result.list != null
                    && result.list.size() > 0) {
                mSignOrderListVo = result.list;
                //判断距离，是否可以签到和需不需要缴费
                judgeDistance();
                showTakenumberList();
                lv_listView.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
            } else {
                // A failure toast shows only for failed requests that carry a message; an empty
                // successful list switches to the no-data view without one.
                if (result.statue != 1
                        && result.message != null) {
                    result.showToast(SignTakeNumberActivity.this);
                }
                lv_listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
            closeLoadingDialog();
            // Ends the refresh spin whether the load succeeded or not.
            stopRefresh();
        }
    }

    private void roateAnim(View view) {
        // While an animation exists a second refresh does not start another one.
        if (anim != null) {
            return;
        }
        // Two full turns per 1000 ms, restarted without end until stopRefresh ends it.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 720f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setDuration(1000);
        anim.start();
    }

    public void stopRefresh() {
        // The Handler binds to the calling thread's looper, here the main thread from
        // onPostExecute, so the zero-delay post ends the animation after the current message.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    // Clearing the field lets the next refresh start a new animation.
                    anim = null;
                }
            }
        }, 0);
    }

    @Override
    public void initLocation() {
        // Scans every 1000 ms with GPS on and cache disabled, and reports bd09ll coordinates;
        // MyLocationListenner stops the client after the first fix.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置地址类型
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        option.disableCache(true);// 禁止启用缓存定位
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("qdqh_pay_successs");

        LocalBroadcastManager.getInstance(this).registerReceiver(paySuccessBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A broadcast without an "orgVo" extra, or with a null orgId, still overwrites
            // pmSelectHospitalVo but triggers no reload.
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId != null) {
                    // Only a change of org reloads; lastOrgId is set only here, so the first
                    // broadcast after a location-based pick always reloads.
                    if (!lastOrgId.equals(pmSelectHospitalVo.orgId)) {
                        lastOrgId = pmSelectHospitalVo.orgId;
                        setHospitalName();
                        LocalDataUtil.getInstance()
                                .setDefaultHospital(sType, pmSelectHospitalVo);
                        signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                        signTakeNumberAsyncTask.execute();
                    }
                }
            }

        }
    };

    //缴费成功广播
    private BroadcastReceiver paySuccessBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("qdqh_pay_successs".equals(action)) {
                // Takes the number for the order named in the broadcast.
                String hisOrderNumber = intent.getStringExtra("hisOrderNumber");
                TakeNumberAsyncTask takeNumberAsyncTask = new TakeNumberAsyncTask(hisOrderNumber);
                takeNumberAsyncTask.execute();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and cancels the hospital lookup and list load; both receivers are
        // unregistered and set to null so they are not unregistered twice.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        if (paySuccessBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paySuccessBroadcastReceiver);
            paySuccessBroadcastReceiver = null;
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause.
        MobclickAgent.onPageStart("SignTakeNumberActivity"); // 统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignTakeNumberActivity");
        MobclickAgent.onPause(baseContext);
    }
}
