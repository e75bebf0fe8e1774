/*
 * Shows one hospital's home page for the HotHospitalVo passed in the "vo" extra, and lets the user
 * open its intro, department, navigation, map and service screens, or add and remove the hospital
 * as a favourite. Data arrives through a chain of AsyncTasks. The detail request runs first; its
 * success fills the header, then starts the service-list request and, for a logged-in user, the
 * favourite-state request. The loaded detail, the favourite flag and the service list are shared
 * fields that the click handlers read, so most actions do nothing until the detail has loaded.
 * onDestroy cancels the latest instance of each task.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberH5Activity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.adapter.map.DeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceIndexListVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the address row, the three home entry rows and the favourite icon
 * all land in one onClick, which switches on the view id.
 */
public class HospitalActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds only the latest favourite toggle; each tap creates a new task here, so onDestroy can
     * cancel just that one.
     */
    private CollectTask collectTask;

    private TextView tv_hospital_name;
    private TextView tv_grade;
    private TextView tv_nature;
    private TextView tv_address;
    private ImageView iv_collect;
    private ImageView iv_hos_bg;
    private ImageView iv_share;

    private View view_hospital_home;
    private View view_hospital_dept;
    private View view_hospital_intro;
    private View view_hospital_nav;
    private LinearLayout ll_address;
    private LinearLayout ll_content;

    private LinearLayout ll_hosptial_intro;
    private LinearLayout ll_hospital_dept;
    private LinearLayout ll_hospital_navigation;
    private MaxListView servicelistView;//首页的服务入口listView
    private GridView grid_dept;//科室列表
    private DeptAdapter deptAdapter;
    private FragmentGridAdapter adapter;//服务入口适配器
    /**
     * Stays null until GetHosDetailTask succeeds. The intro, department, navigation, address and
     * favourite taps check it and do nothing while it is null.
     */
    private HospitalDetailVo hospitalDetailVo;
    /**
     * Holds the favourite record that GetCollectStateTask returns when one exists.
     */
    private CollectVo collectVo;

    private GetCollectStateTask getCollectStateTask;
    private GetHosDetailTask getHosDetailTask;
    private GetServiceTask getSericeTask;

    //页面切换的类型
    public static final int TYPE_HOME = 0;
    public static final int TYPE_INTRO = 1;
    public static final int TYPE_DEPT = 2;
    public static final int TYPE_NAVIGATION = 3;
    /**
     * Read by the action-bar back action and by onKeyDown to choose between leaving the screen and
     * returning to the home view; initHome sets it back to TYPE_HOME.
     */
    private int currentType = TYPE_HOME;

    private HotHospitalVo hotHospitalVo;

    private List<Fragment> mFragment;
    private int[] imageRes = new int[]{R.drawable.icon_map_appoint, R.drawable.icon_map_queue, R.drawable.icon_map_pay,
            R.drawable.icon_map_sign, R.drawable.icon_map_report};
    private String[] itemName = new String[]{"预约挂号", "排队叫号", "诊间支付", "签到取号", "报告查询"};
    private String[] itemContent = new String[]{"提前预约，无需挂号", "实时查看门诊队列", "让支付变得更容易", "一点即可取号", "随时随地查询报告"};
    private List<DeptModelVo> deptList = new ArrayList<>();

    private String[] CONTENT = new String[]{"整体平面图", "整体平面图", "整体平面图"};
    /**
     * Drives both the favourite icon and the request CollectTask sends: true means the next toggle
     * removes the favourite, false means it creates one.
     */
    public boolean isCollected = false;

    /**
     * Replaced by GetServiceTask only when the server returns a non-empty list, so an empty or
     * failed reply keeps the earlier list, which starts empty.
     */
    public List<HosServiceVo> hosServiceVoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        // Every request and child screen reads orgId or fullName from this object, so the starting
        // intent must supply it.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        // findView must run before initData, because initData attaches listeners and adapters to
        // the views looked up there and then starts the detail request.
        findView();
        initData();
        initHome();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院主页");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Outside the home view, the back arrow returns to the home view instead of
                // closing the screen.
                if (currentType == TYPE_HOME) {
                    HospitalActivity.this.back();
                } else {
                    initHome();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ll_address.setOnClickListener(this);

        // The four content views are inflated once with no parent and swapped into ll_content. The
        // home view's list and entry rows are looked up here so they exist before initData and
        // initHome use them.
        view_hospital_home = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_home, null);
        view_hospital_dept = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_dept, null);
        view_hospital_intro = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_intro, null);
        view_hospital_nav = LayoutInflater.from(baseContext).inflate(R.layout.view_hospital_navigation, null);
        servicelistView = (MaxListView) view_hospital_home.findViewById(R.id.listView);
        grid_dept = (GridView) view_hospital_dept.findViewById(R.id.grid_dept);
        ll_hosptial_intro = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_intro);
        ll_hospital_dept = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_dept);
        ll_hospital_navigation = (LinearLayout) view_hospital_home.findViewById(R.id.ll_hospital_navigation);
    }

    private void initData() {
        ll_hosptial_intro.setOnClickListener(this);
        ll_hospital_dept.setOnClickListener(this);
        ll_hospital_navigation.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        // The adapter wraps deptList itself, so the grid click below indexes the same list the
        // grid displays.
        deptAdapter = new DeptAdapter(baseContext, deptList);
        grid_dept.setAdapter(deptAdapter);
        grid_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DeptActivity.class);
                // Passes the tapped department and the whole hospital to DeptActivity.
                intent.putExtra("vo", (Serializable) deptList.get(position));
                intent.putExtra("hotHospitalVo", hotHospitalVo);
                startActivity(intent);
            }
        });
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event, then opens the share choices.
                MobclickAgent.onEvent(baseContext, "fdOrgShare");
                showSharePlatform();
            }
        });
        // Starts the loading chain. Its success path calls showHosDetail, which launches the
        // remaining requests.
        getHosDetailTask = new GetHosDetailTask();
        getHosDetailTask.execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The four navigation cases share one rule: each opens its screen with hospitalDetailVo as
        // "vo" only after the detail has loaded, so taps made during loading are ignored.
        switch (v.getId()) {
            case R.id.ll_hospital_intro:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, HospitalIntroduceActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_hospital_dept:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, DepartmentDoctorActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_hospital_navigation:
                if (hospitalDetailVo != null) {
                    intent = new Intent(this, HospitalNavigationActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.ll_address:
                if (hospitalDetailVo != null) {
                    intent = new Intent(baseContext, HospitalMapActivity.class);
                    intent.putExtra("vo", hospitalDetailVo);
                    startActivity(intent);
                }
                break;
            case R.id.iv_collect://收藏
                // Both guards return without toggling: the user must be logged in and the detail
                // must be loaded.
                if (!isLogin(null)) {
                    return;
                }
                if (hospitalDetailVo == null) {
                    return;
                }
                MobclickAgent.onEvent(baseContext, "fdOrgCollect");
                // Removing a favourite asks for confirmation first, while adding runs at once.
                // Either way, CollectTask reads isCollected when it runs to choose the request.
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏", "关闭", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
                break;
            default:
                break;
        }
    }

    private void initHome() {
        // Rebuilds the home view by clearing ll_content and adding the home view back. It is also
        // where back leads from any other view type.
        currentType = TYPE_HOME;
        ll_content.removeAllViews();
        ll_content.addView(view_hospital_home);
        // Items come from adapter, which GetServiceTask builds. Each item carries its
        // HosServiceVo, and that item's serviceCode picks the branch below.
        servicelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                HosServiceIndexListVo vo = (HosServiceIndexListVo) adapter.getItem(position);

                // Appointment runs the login and completed-info checks, then passes a
                // PMSelectHospitalVo that holds only orgId in the intent.
                if (vo.hosServiceVo.serviceCode.equals("0101")) {//预约挂号
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, DeptInHosActivity1.class);
                    PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                    pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                    intent.putExtra("PMSelectHospitalVo", pmSelectHospitalVo);
                    startActivity(intent);
                } else if (vo.hosServiceVo.serviceCode.equals("0102")) {//排队叫号
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, QueueMainActivity.class);
                    PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                    pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                    pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                    pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                    pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                    // Queue, payment and report get no intent extras. The hospital is first stored
                    // through LocalDataUtil under this fixed key, so the saved record, not the
                    // intent, carries the hospital.
                    LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");
                    startActivity(intent);
                } else if (vo.hosServiceVo.serviceCode.equals("0108")) {//缴费
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, PmPayMainActivity.class);
                    PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                    pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                    pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                    pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                    pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                    LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");
                    startActivity(intent);
                } else if (vo.hosServiceVo.serviceCode.equals("0104")) {//报告查询
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, ReportMainActivity.class);
                    PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                    pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                    pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                    pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                    pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                    LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");
                    startActivity(intent);
                } else if (vo.hosServiceVo.serviceCode.equals("0107")) {//签到取号
                    if (!isLogin(null)) {
                        return;
                    }
                    if (!isCompleteInfo()) {
                        return;
                    }
                    Intent intent = new Intent(baseContext, SignTakeNumberH5Activity.class);
                    PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                    pmSelectHospitalVo.orgId = hotHospitalVo.orgId;
                    pmSelectHospitalVo.fullName = hotHospitalVo.fullName;
                    pmSelectHospitalVo.latitude = hotHospitalVo.latitude;
                    pmSelectHospitalVo.longitude = hotHospitalVo.longitude;
                    // Sign-in stores the hospital as the default for SignTakeNumberActivity.sType,
                    // then opens the H5 screen without extras.
                    LocalDataUtil.getInstance().setDefaultHospital(SignTakeNumberActivity.sType, pmSelectHospitalVo);
                    startActivity(intent);
                } else if (vo.hosServiceVo.serviceCode.equals("0109")) {//健康通
                    // The health-card code only shows a toast and needs no login.
                    Toast.makeText(baseContext, "该医院已开通健康通服务", Toast.LENGTH_SHORT).show();
                } else if (vo.hosServiceVo.serviceCode.equals("0110")) {//住院服务
                    // Inpatient service skips the login and info checks and passes a HosVo
                    // carrying only orgId and fullName.
                    Intent intent = new Intent(baseContext, BedActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = hotHospitalVo.orgId;
                    hosVo.fullName = hotHospitalVo.fullName;
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                }
            }
        });
        servicelistView.setFocusable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super.onKeyDown is never called. For the back key, the
        // method first leaves through back() or returns to the home view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentType == TYPE_HOME) {
                back();
            } else {
                initHome();
            }
        }
        return false;
    }

    /**
     * Maps each HosServiceVo whose code is one of seven known codes to a row with its icon, name
     * and description, keeping the server order; other codes are dropped. For example, codes
     * [0102, 0999, 0101] give two rows: queue, then appointment. These seven codes match the
     * branches in initHome's click listener, so every row shown has a handler.
     */
    private List<IndexListVo> initServiceList() {
        List<IndexListVo> list = new ArrayList<>();
        for (int i = 0; i < hosServiceVoList.size(); i++) {
            HosServiceVo vo = hosServiceVoList.get(i);
            if (vo.serviceCode.equals("0101")) {//预约挂号
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_appoint, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0102")) {//排队叫号
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_queue, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0108")) {//缴费
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_pay, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0104")) {//报告查询
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_report, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0109")) {//健康通
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_health_card, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0107")) {//签到取号
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_sign, vo.serviceName, vo.serviceDesc));
            } else if (vo.serviceCode.equals("0110")) {//住院服务
                list.add(new HosServiceIndexListVo(vo, R.drawable.icon_map_bed, vo.serviceName, vo.serviceDesc));
            }
        }
        return list;
    }

    /**
     * 显示医院详情
     */
    public void showHosDetail() {
        // Runs only after hospitalDetailVo is set. The name comes from the passed-in
        // hotHospitalVo, while grade and nature are codes from the loaded detail that ModelCache
        // turns into text.
        tv_hospital_name.setText(hotHospitalVo.fullName);
        tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hospitalDetailVo.level));
        tv_nature.setText(ModelCache.getInstance().getHosNatureStr(hospitalDetailVo.nature));
        tv_address.setText(hospitalDetailVo.address);
        int widthPix = AppApplication.getWidthPixels();
        // Banner height is half the screen width; for example, a screen 1080 px wide gives a 540
        // px tall image.
        int heigntPix = widthPix / 2;
        iv_hos_bg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigntPix));
        // The image URL is the upload path plus the detail's fileId, and hos_bg is the placeholder
        // handed to BitmapUtil.
        String url = "http://health-portal.example/hcn-web/upload/" + hospitalDetailVo.fileId;
        BitmapUtil.showNetWorkImage(baseContext, iv_hos_bg, url, R.drawable.hos_bg);

        // The service list starts only after the detail. Its onPostExecute closes the loading
        // dialog that GetHosDetailTask opened.
        getSericeTask = new GetServiceTask();
        getSericeTask.execute();

        // Favourite state is fetched only with a logged-in user, because that request reads
        // AppApplication.loginUserVo.userId.
        if (loginUserVo != null) {
            //这里拿到orgdetail，再拿用户的收藏状态
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    /**
     * 完善信息提示
     */
    public void showPerfectInfoDialog() {
        // When mAutoOpenUserInfo is set, the info screen opens directly with request code 100 and
        // the flag is cleared, so later calls show the dialog instead.
        if (mAutoOpenUserInfo) {
            startActivityForResult(new Intent(baseContext, NewMyInfoActivity.class), 100);
            mAutoOpenUserInfo = false;
        } else {
            // The first button only dismisses the dialog; the second also opens NewMyInfoActivity,
            // without waiting for a result.
            showDialog("提示", "请先完善证件信息", "取消", "完善信息",new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private boolean hasCompleteInfo() {
        // Returns true only when user info is loaded and has a non-empty mpiId; null user info
        // counts as incomplete.
        if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            return true;
        }
        return false;
    }

    /**
     * 获取收藏状态
     *
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            // Status 1 with data means a favourite record exists, and status 1 with null data
            // means none; both re-enable iv_collect. Any other status shows the server message and
            // closes the loading dialog.
            if (result.statue == 1) {
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.collected);
                } else {
                    isCollected = false;
                    iv_collect.setImageResource(R.drawable.collect);
                }
                iv_collect.setEnabled(true);
            } else {
                result.showToast(baseContext);
                closeLoadingDialog();
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... arg0) {
            List<Object> params = new ArrayList<>();
            // Reads the logged-in user's id directly, so this task must start only when
            // AppApplication.loginUserVo is set.
            params.add(AppApplication.loginUserVo.userId);
            params.add(hotHospitalVo.orgId);
            params.add("021");//021 医院
            return HttpApi
                    .parserData(
                            CollectVo.class,
                            "*.jsonRequest",
                            "hcn.easyDoctor",
                            "getPatientCollectByObjectId",
                            params);
        }
    }

    /**
     * 获取医院详情
     *
     */
    class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens the loading dialog that GetServiceTask closes on success; each failure branch
            // below closes it itself.
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                // Status 1 with no data shows a toast and leaves hospitalDetailVo null, so the
                // taps that depend on it stay inert and no further request starts.
                if (result.data != null) {
                    hospitalDetailVo = result.data;
                    showHosDetail();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无医院详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<HospitalDetailVo> doInBackground(Void... arg0) {
            List<Object> params = new ArrayList<>();
            params.add(hotHospitalVo.orgId);
            return HttpApi.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalDetail", params);
        }
    }

    /**
     * 收藏
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model.statue == 1) {
                if (model.data != null) {
                    // Any non-null data counts as success and flips the flag, and the icon and
                    // toast then follow the new value. For example, false becomes true, which
                    // shows the collected icon and the success toast.
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.collect);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    //发广播通知收藏页刷新
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1", 1);
                        sendBroadcast(intent);
                    }
                }
            } else {
                model.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... arg0) {
            // Parameter order is user id, org id, the 021 object type, then four empty strings.
            // The same list goes to both the remove and the create request.
            List<Object> params = new ArrayList<>();
            params.add(AppApplication.loginUserVo.userId);
            params.add(hotHospitalVo.orgId);
            params.add("021");//021 医院
            params.add("");
            params.add("");
            params.add("");
            params.add("");
            // isCollected is read on the worker thread when the task runs. onPostExecute flips it
            // only after a successful reply, so after a failure the next tap sends the same
            // request again.
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", params);
            } else {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", params);
            }
        }
    }

    /**
     * 获取服务项目列表
     *
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // A non-empty list replaces hosServiceVoList and builds a fresh adapter from
                // initServiceList. A null or empty list leaves the list view unchanged.
                if (result.list != null && result.list.size() > 0) {
                    hosServiceVoList = result.list;
                    adapter = new FragmentGridAdapter(baseContext, initServiceList(), 1);
                    servicelistView.setAdapter(adapter);
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... arg0) {
            List<Object> params = new ArrayList<>();
            params.add(hotHospitalVo.orgId);
            // Uses parserArray, whose result fills the list field that onPostExecute reads instead
            // of data; this request goes to the hcn.serviceOpen service.
            return HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgServiceList", params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the instance of each of the four tasks that its field holds last.
        AsyncTaskUtil.cancelTask(getCollectStateTask);
        AsyncTaskUtil.cancelTask(getHosDetailTask);
        AsyncTaskUtil.cancelTask(collectTask);
        AsyncTaskUtil.cancelTask(getSericeTask);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking start and end are paired in onResume and onPause under the same page name.
        MobclickAgent.onPageStart("HospitalActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the Umeng share SDK receives the results
        // of the screens it opens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
