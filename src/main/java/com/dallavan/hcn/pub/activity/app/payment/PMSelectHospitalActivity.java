/*
 * Lets the user pick a hospital and returns it to the caller as the "vo" extra with RESULT_OK. The
 * "type" extra sets the tip text, decides which hospital lists are fetched and keys the saved
 * visit history. Startup asks for fine location (code 14) when the network is up; a grant, or
 * Cancel in the denial dialog, starts the location client, and the first fix launches background
 * requests that send the type code plus rounded coordinates. For "0102" two requests run ("0107"
 * and "0102") and the list is built only once both have answered. A choice comes from a list row,
 * a visited-hospital tag or the search screen; the first two also save it to visit history.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.service.SearchServiceHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMSelectHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zzj.library.PermissionRequest;

public class PMSelectHospitalActivity extends BaseActivity {
    /**
     * Backs the list view, so a row tap reads it by position; results replace it for
     * "0108"/"0109", the "0102" merge refills it in place, and the search screen receives it.
     */
    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<>();

    private FlowLayout fl_common_disease;

    private ListView lv_listview;
    private RelativeLayout rl;
    private TextView tv_tip;

    private PMSelectHospitalAdapter pmSelectHospitalAdapter;

    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * For "0102" these two run together: SignHosTask asks for "0107" and QueueHosTask for "0102".
     */
    PMSelectHospitalTask QueueHosTask;
    PMSelectHospitalTask SignHosTask;
    /**
     * Service id and method sent with every hospital request in doInBackground.
     */
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";

    private LocationClient mLocClient;
    private MyLocationListenner myListener;

    /**
     * Latest fix; doInBackground reads its longitude and latitude, and it is set before any task
     * is created.
     */
    private BDLocation bdLocation;

    /**
     * Type code from the intent's "type" extra; it picks the tip, the requests and the
     * visit-history key.
     */
    private String sharePreType;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Visited hospitals; each tag's click handler reads this list by the index it was built with.
     */
    private List<PMSelectHospitalVo> listHospital;

    /**
     * Request code for the system settings screen; its return restarts location whatever the
     * result code.
     */
    private int LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital);
        // findView must run before initData, which writes to tv_tip and rl that findView looks up.
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {
        fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on this same list object, so the row position matches the
                // index here.
                PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);
                updateHis(pmSelectHospitalVo);
                Intent intent1 = new Intent();
                intent1.putExtra("vo", pmSelectHospitalVo);
                setResult(RESULT_OK, intent1);
                finish();
            }
        });

    }

    private void updateHis(PMSelectHospitalVo pmSelectHospitalVo) {
        // History is stored under the type code, so each type keeps its own visited list.
        LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, sharePreType);
    }

    private void initData() {
        sharedPreferences = getSharedPreferences("visithospital", MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        sharePreType = getIntent().getStringExtra("type");
        // Other type codes keep the layout's default tip; only "0109" hides rl.
        if (sharePreType.equals("0108")) {
            tv_tip.setText("已开通诊间支付医院");
        } else if (sharePreType.equals("0102")) {
            tv_tip.setText("已开通取号排队医院");
        } else if (sharePreType.equals("0109")) {
            tv_tip.setText("支持电子健康卡应用的机构清单");
            rl.setVisibility(View.GONE);
        }
        myListener = new MyLocationListenner();
        // Without a network no permission is requested, so no location starts and no list loads.
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            PermissionRequest.requestPermissions(this, 14, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void initLocation() {
        // The dialog is closed by the result handling in PMSelectHospitalTask.
        showLoadingDialog();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setAddrType("all");
        //定位结果包含地址信息
        option.setProdName("通过GPS定位我当前的位置");
        //设置产品线名称
        option.disableCache(true);
        //禁用本地定位缓存
        option.setScanSpan(1000);
        //设置发起定位请求的间隔，单位ms
        mLocClient.setLocOption(option);
        // Fixes would repeat every 1000 ms, but the listener stops the client on the first one.
        mLocClient.start();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });

        actionBar.setRefreshImageView(R.drawable.btn_top_search, new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(PMSelectHospitalActivity.this, SearchServiceHosActivity.class);
                // Search results come back in onActivityResult under request code 1.
                intent.putExtra("list", (Serializable) pmSelectHospitalVos);
                startActivityForResult(intent, 1);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rl = (RelativeLayout) findViewById(R.id.rl);
    }

    /**
     * position indexes listHospital, not the hospital list; skipped tags keep their original
     * index, so a click still maps to the right saved entry.
     */
    public View getItem(FlowLayout flowLayout, String text, final int position) {
        LayoutInflater mInflater = LayoutInflater.from(baseContext);
        TagView tv = (TagView) mInflater.inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        ((TextView) tv.getTagView()).setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PMSelectHospitalVo pmSelectHospitalVo = listHospital.get(position);
                Intent intent1 = new Intent();
                intent1.putExtra("vo", pmSelectHospitalVo);
                updateHis(pmSelectHospitalVo);
                setResult(RESULT_OK, intent1);
                finish();
            }
        });
        return tv;
    }

    /**
     * Rounds to at most two decimals with a dot separator whatever the device locale: 116.40739
     * gives "116.41", 39.9 stays "39.9", and 40.0 formats as "40" then returns as "40.0".
     */
    private String parseDouble2String(double dd) {
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        double d = Double.parseDouble(df.format(dd));
        return String.valueOf(d);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen's pick is passed straight back to this activity's caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("vo", data.getSerializableExtra("vo"));
            setResult(RESULT_OK, intent);
            finish();
        }
        // Back from the settings screen: location starts again whether or not the permission was
        // given.
        if (requestCode == LOCATION) {
            initLocation();
        }
    }


    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stored before any task starts, because doInBackground reads it.
            bdLocation = location;
            // Stopping here makes one fix start the requests only once.
            mLocClient.stop();
            // Only "0108", "0102" and "0109" start a request. For any other type, no list is
            // loaded.
            if (sharePreType.equals("0108")) {
                tv_tip.setText("已开通诊间支付医院");
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute(sharePreType);
            } else if (sharePreType.equals("0102")) {
                tv_tip.setText("已开通排队取号医院");
                SignHosTask = new PMSelectHospitalTask();
                // The sign list is asked for with code "0107", the queue list with the page's own
                // "0102".
                SignHosTask.execute("0107");
                QueueHosTask = new PMSelectHospitalTask();
                QueueHosTask.execute(sharePreType);
            } else if (sharePreType.equals("0109")) {
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute(sharePreType);
            }
        }

        /**
         * Only logs the city and city code.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocClient stays null if location was never started.
        if (mLocClient != null)
            mLocClient.stop();
        // All three request tasks are handed to AsyncTaskUtil for cancelling.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(SignHosTask);
        AsyncTaskUtil.cancelTask(QueueHosTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PMSelectHospitalActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMSelectHospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        /**
         * Remembers which type code this task asked for, so "0102" results can be told apart as
         * sign or queue data.
         */
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            List<Object> objs = new ArrayList<Object>();
            // Request arguments in order: fixed first value, type code, longitude, latitude.
            objs.add("hcn.baoshihua");
            key = params[0];
            objs.add(key);
            objs.add(parseDouble2String(bdLocation.getLongitude()));
            objs.add(parseDouble2String(bdLocation.getLatitude()));
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", service_id, service_method, objs);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            // statue 1 means success; otherwise the result shows its own toast and the dialog
            // closes.
            if (result.statue == 1) {
                // An empty result closes the dialog and returns early. For "0102" it still counts
                // as arrived, so the merge shows the other list.
                if ((result.list == null || result.list.size() <= 0) && !sharePreType.equals("0102")) {
                    Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();
                    closeLoadingDialog();
                    return;
                }
                // For these two types one request fills the list directly, then the
                // visited-hospital tags are added.
                if (sharePreType.equals("0108") || sharePreType.equals("0109")) {//诊间支付
                    pmSelectHospitalVos = result.list;
                    pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this, pmSelectHospitalVos);
                    lv_listview.setAdapter(pmSelectHospitalAdapter);
                    listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
                    if (listHospital != null && listHospital.size() > 0) {
                        for (int i = 0; i < listHospital.size(); i++) {
                            String text = listHospital.get(i).fullName;
                            if (!StringUtil.isEmpty(text) && !text.equals("null")) {
                                fl_common_disease.addView(getItem(fl_common_disease, text, i));
                            }
                        }
                    }
                    closeLoadingDialog();
                } else if (sharePreType.equals("0102")) {//取号排队
                    // The flag marks which of the two requests has answered; the merge waits for
                    // both, in any order.
                    if (key.equals("0102")) {
                        queueHosData.clear();
                        queueHosData = result.list;
                        hasGetQueueData = true;
                    } else {
                        hasGetSignData = true;
                        signHosData.clear();
                        signHosData = result.list;
                    }
                    // If either request fails, its flag is never set and no merged list is shown.
                    if (hasGetQueueData && hasGetSignData)
                        dealwithData();
                }

            } else {
                result.showToast(baseContext);
                closeLoadingDialog();
            }
        }

        /**
         * Sign hospitals come first, then queue hospitals that contains() (equals) does not find:
         * sign [A, B] and queue [B, C] give [A, B, C].
         */
        private void dealwithData() {
            // Cleared in place, so the adapter and the search screen keep the same list object.
            pmSelectHospitalVos.clear();
            pmSelectHospitalVos.addAll(signHosData);
            for (PMSelectHospitalVo vo : queueHosData) {
                if (!pmSelectHospitalVos.contains(vo)) {
                    pmSelectHospitalVos.add(vo);
                }
            }
            pmSelectHospitalAdapter = new PMSelectHospitalAdapter(PMSelectHospitalActivity.this, pmSelectHospitalVos);
            lv_listview.setAdapter(pmSelectHospitalAdapter);
            // An empty merge still sets an adapter, then shows the "no hospital" toast.
            if (pmSelectHospitalVos.isEmpty())
                Toast.makeText(baseContext, "暂无可选择的医院", Toast.LENGTH_SHORT).show();

            listHospital = LocalDataUtil.getInstance().getHasVisitHospital(sharePreType);
            if (listHospital != null && listHospital.size() > 0) {
                for (int i = 0; i < listHospital.size(); i++) {
                    String text = listHospital.get(i).fullName;
                    if (!StringUtil.isEmpty(text) && !text.equals("null")) {
                        fl_common_disease.addView(getItem(fl_common_disease, text, i));
                    }
                }
            }
            closeLoadingDialog();
        }
    }

    /**
     * Results and arrival flags for the two "0102" requests; the flags are never reset.
     */
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();
    boolean hasGetQueueData, hasGetSignData;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        // The library dispatches to permissiongranted or permissiondenied through the proxy for
        // code 14.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @PermissionGranted(14)
    public void permissiongranted() {
        initLocation();
    }

    @PermissionDenied(14)
    public void permissiondenied() {
        // A denial shows a dialog offering Cancel or the app's settings screen.
        showPermissionRequest("位置");
    }

    @Override
    public void showPermissionRequest(String per) {
        Map<String, String> maps = new HashMap<>();
        // Each key joins a view id and its name with a colon; each value is the text for that
        // view.
        maps.put(R.id.tv_cancel + ":tv_cancel", "取消");
        maps.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        maps.put(R.id.tv_title + ":tv_title", "温馨提示");
        maps.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + per + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, maps, isVisitorOnclick);
        isVisitor.showDialog();
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the clicked view's id.
            switch ((Integer) view.getTag()) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    // Cancel still starts location without the permission.
                    initLocation();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    Uri packageURI = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // The settings screen returns with request code LOCATION, which restarts
                    // location in onActivityResult.
                    startActivityForResult(intent, LOCATION);
                    break;
            }
        }
    };

}
