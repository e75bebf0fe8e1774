/*
 * Builds the service tab: a grid of health tools, two rolling headline lists and a customer
 * hotline button. On first load and on each pull-to-refresh, initData starts two background tasks
 * that fetch the first three health activities and health news items and fill the two rolling text
 * views. Most tool clicks pass through the same gate in onClick: a login check, then a consent
 * check kept in TPreferences under "mPermissionRequest" and "NeedShowDialog". Only when both pass
 * does the tool's activity start; otherwise showServiceConfrimFirstDialog runs, and its callbacks
 * rewrite those keys and save the privacy switch through SaveSettingTask. The hotline path runs
 * call, a CALL_PHONE permission request with code 5, and the annotated grant/deny handlers,
 * sharing the phoneNo and callPhone fields.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ServiceFirstConfirmDialog;
import com.dallavan.hcn.pub.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.hcn.pub.activity.service.DiabetesActivity;
import com.dallavan.hcn.pub.activity.service.HealthActivity;
import com.dallavan.hcn.pub.activity.service.SymptomActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.adapter.DataSetAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServiceCallVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.VerticalRollingTextView;
import com.dallavan.hcn.pub.view.RealtimeImageView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * Each clickable tile is registered with this fragment as its listener in findView, so onClick
 * dispatches on the view id.
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_friend_circle, rl_healthy_news, rl_healthy_activities;
    private RelativeLayout iv_find_doctor;
    private RealtimeImageView iv_contect_service;
    VerticalRollingTextView tv_healthactivitie;
    VerticalRollingTextView tv_healthnew;
    private ImageView iv_point, iv_children_check, iv_pregment_check, iv_health_check;
    private ImageView iv_china_medicine, iv_bmi, iv_sexy, iv_symptom, iv_health_all, iv_born_bed;
    TextView tv_healthactivitie_none, tv_healthnew_none;

    ArrayList<HealthyNewsVo> healthyNewslist;
    ArrayList<HealthyActivitiesVo> healthyActivitieslist;
    SwipeRefreshLayout refresh_layout;
    GetActivitiesListTask activitiesTask;
    GetNewsListTask newsTask;
    GetHealthyDataTask getHealthyDataTask;

    /**
     * Cached hotline numbers; set only by call, so once a non-empty list is stored the contact
     * button dials from it without asking the server again.
     */
    private List<String> phoneNo;
    /**
     * Row the user tapped in the hotline dialog, kept so permissiongranted can read its tag after
     * the asynchronous permission result arrives.
     */
    private View callPhone;
    /**
     * Settings object shared between the consent dialog callbacks, which set privacySwitch, and
     * SaveSettingTask, which reads every switch from it; it must be assigned before that task
     * executes.
     */
    private SettingMsgVo settingMsgVo;
    private RelativeLayout rl_medical_insurance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void setImmerse() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and stored in the inherited mainView, which findView later
        // reads for every lookup, so findView must run after this.
        mainView = inflater.inflate(R.layout.fragment_service2, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView, after mainView has been set.
        findView();
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        // Network loading starts here, not in onCreateView, so the list requests run only when the
        // base class triggers the first load.
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the health-indicator task so its onPostExecute does not open the health station
        // after this fragment is gone.
        AsyncTaskUtil.cancelTask(getHealthyDataTask);
    }

    /**
     * Looks up every tile, registers click handlers and configures the pull-to-refresh spinner; on
     * KitKat and later the top view is padded by the status bar height so content sits below it.
     */
    public void findView() {
        //状态栏高度布局
        if (ApiUtils.isKitKat()) {
                $(R.id.topView).setPadding(0, ViewUtil.getStateBarHeight(mContext), 0, 0);
        }
        if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.telephone != null) {
            String[] phoneStr = AppApplication.propertiesVo.telephone.split(",");
            if (phoneStr[0] != null && !phoneStr[0].equals("")) {
            }
        }
        iv_find_doctor = (RelativeLayout) mainView.findViewById(R.id.iv_find_doctor);
        iv_find_doctor.setOnClickListener(this);

        iv_symptom = (ImageView) mainView.findViewById(R.id.iv_symptom);
        iv_symptom.setOnClickListener(this);

        iv_china_medicine = (ImageView) mainView.findViewById(R.id.iv_china_medicine);
        iv_china_medicine.setOnClickListener(this);

        iv_health_all = (ImageView) mainView.findViewById(R.id.iv_health_all);
        iv_health_all.setOnClickListener(this);

        iv_children_check = (ImageView) mainView.findViewById(R.id.iv_children_check);
        iv_children_check.setOnClickListener(this);

        iv_pregment_check = (ImageView) mainView.findViewById(R.id.iv_pregment_check);
        iv_pregment_check.setOnClickListener(this);

        iv_health_check = (ImageView) mainView.findViewById(R.id.iv_health_check);
        iv_health_check.setOnClickListener(this);

        iv_born_bed = (ImageView) mainView.findViewById(R.id.iv_born_bed);
        iv_born_bed.setOnClickListener(this);

        iv_point = (ImageView) mainView.findViewById(R.id.iv_point);
        iv_point.setOnClickListener(this);

        iv_bmi = (ImageView) mainView.findViewById(R.id.iv_bmi);
        iv_bmi.setOnClickListener(this);

        iv_sexy = (ImageView) mainView.findViewById(R.id.iv_sexy);
        iv_sexy.setOnClickListener(this);

        // 联系客服
        iv_contect_service = (RealtimeImageView) mainView.findViewById(R.id.iv_contect_service);
        // The contact button dials from the cached list when one exists and otherwise fetches the
        // hotline first; GetServiceInfoTask then calls call itself, so both branches end in the
        // same number dialog.
        iv_contect_service.setOnClick(new RealtimeImageView.Onclick() {

            @Override
            public void onclick() {
                MobclickAgent.onEvent(baseContext, "serviceHealthCall");
                if (!StringUtils.isEmpty(phoneNo)) {
                    call(phoneNo);
                } else {
                    new GetServiceInfoTask().execute();
                }
            }
        });

        rl_friend_circle = (RelativeLayout) mainView.findViewById(R.id.rl_friend_circle);
        rl_healthy_news = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_news);
        rl_healthy_activities = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_activities);
        rl_medical_insurance = (RelativeLayout) mainView.findViewById(R.id.rl_medical_insurance);

        rl_friend_circle.setOnClickListener(this);
        rl_healthy_news.setOnClickListener(this);
        rl_healthy_activities.setOnClickListener(this);
        rl_medical_insurance.setOnClickListener(this);

        tv_healthactivitie = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthactivitie);
        tv_healthnew = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthnew);

        tv_healthactivitie_none = (TextView) mainView.findViewById(R.id.tv_healthactivitie_none);
        tv_healthnew_none = (TextView) mainView.findViewById(R.id.tv_healthnew_none);
        refresh_layout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.actionbar_bg);
        // The spinner starts 50dp, converted to pixels, from the top and travels down to twice
        // that distance when pulled.
        int defaultViewHeight = DensityUtil.dip2px(mContext, 50.0F);
        refresh_layout.setProgressViewOffset(true,
                defaultViewHeight, defaultViewHeight * 2);
        // A pull restarts both list tasks; each task's onPostExecute turns the spinner off, so
        // whichever finishes first stops it.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                initData();
            }
        });


    }

    /**
     * Creates fresh task instances each time because an AsyncTask can execute only once; the two
     * fields always point at the latest request.
     */
    private void initData() {
        activitiesTask = new GetActivitiesListTask();
        activitiesTask.execute();
        newsTask = new GetNewsListTask();
        newsTask.execute();

    }


    /**
     * Tiles that need a signed-in user return early when isLogin is false, and most then apply the
     * same consent gate before starting their activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_born_bed:
                if (!isLogin(v)) {
                    return;
                }
                // Consent gate, repeated in most cases below: a stored "falsex" shows the dialog
                // with "truex" when NeedShowDialog is set and "falsex" otherwise; an empty value
                // shows it with "falsex"; any other value still shows it with "truex" while
                // NeedShowDialog is true. Only a non-empty value other than "falsex" with
                // NeedShowDialog false lets the click through, which is the state that confirm in
                // showServiceConfrimFirstDialog writes.
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                // Reached only when the value is not "falsex"; an empty value means no choice has
                // been stored yet.
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // Gate passed: the value is set and not "falsex", and NeedShowDialog is false.
                IntentHelper.openClass(baseContext, BornBedFindActivity.class);
                break;
            case R.id.iv_symptom:
                // The analytics event is logged before the login check, so it is recorded even for
                // users who are then stopped.
                MobclickAgent.onEvent(baseContext, "selfExamination");
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                startActivity(new Intent(baseContext, SymptomActivity.class));
                //自诊
                break;
            case R.id.rl_friend_circle:
                if (!isLogin(v)) {
                    return;
                }
                // Same login and consent gate as the other tools before opening the diabetes
                // screen.
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // 糖报具体的界面
                startActivity(new Intent(baseContext, DiabetesActivity.class));
                break;
            case R.id.rl_healthy_news:
                // News and activities need no login and skip the consent gate; both open the same
                // list activity and are told apart only by the "key1" extra.
                MobclickAgent.onEvent(mContext, "kHealthInfoJMKey");
                // 健康资讯具体的界面
                Intent newsIntent = new Intent(baseContext,
                        HealthyNewsActivity.class);
                // 701 selects the news list in HealthyNewsActivity, against 702 for activities in
                // the next case.
                newsIntent.putExtra("key1", 701);
                startActivity(newsIntent);
                break;
            case R.id.rl_healthy_activities:
                MobclickAgent.onEvent(mContext, "kHealthActivitiesJMKey");
                // 健康活动具体的界面
                Intent activitiesIntent = new Intent(baseContext,
                        HealthyNewsActivity.class);
                activitiesIntent.putExtra("key1", 702);
                startActivity(activitiesIntent);
                break;

            // After the consent gate this tile also requires a non-empty mpiId; without one the
            // host activity's profile-completion dialog is shown instead.
            case R.id.rl_medical_insurance:// 云就医保险
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData(
                        "mPermissionRequest"))
                        && TPreferences
                        .getInstance()
                        .getStringData("mPermissionRequest")
                        .equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData(
                            "NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData(
                        "mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // Uses this fragment's hasCompleteInfo, which checks userInfoVo and its mpiId.
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity())
                            .showPerfectInfoDialog(v);
                    return;
                }

                Intent insuranceIntent = new Intent(baseContext, CloudMedicineInsuranceActivity.class);
                startActivity(insuranceIntent);
                break;
            case R.id.iv_health_check:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // Complete info starts GetHealthyDataTask, which fetches indicator limits and then
                // opens the health station whatever the fetch returns.
                if (AppApplication.hasCompleteInfo()) {
                    getHealthyDataTask = new GetHealthyDataTask();
                    getHealthyDataTask.execute();
                } else {
                    ((MainTabActivity) getActivity())
                            .showPerfectInfoDialog(v);
                }
                break;
            case R.id.iv_find_doctor:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // The completeness check and launch are delegated to hasCompleteInfoM, which also
                // logs the "doctorFindEasy" event and passes the area flag as the "type" extra.
                hasCompleteInfoM("doctorFindEasy", FindDoctorActivity.class, null);
                break;
            case R.id.iv_point:
                MobclickAgent.onEvent(baseContext, "toolsVaccineAddress");
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // After the consent gate, fine location is requested; the vaccine address screen
                // opens only if it is granted, otherwise a short toast reports the failure.
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        startActivity(new Intent(baseContext, VaccineAddressActivity.class));

                    } else {
                        ToastUtil.showShort("定位功能权限获取失败");
                    }
                });
                break;
            case R.id.iv_bmi:
            case R.id.iv_sexy:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                Intent intent;
                // BMI and the other calculator share one case and differ only in the "type" extra
                // CalculateActivity receives: 4 for iv_sexy, 3 for iv_bmi.
                if (v.getId() == R.id.iv_sexy) {
                    intent = new Intent(baseContext,
                            CalculateActivity.class);
                    intent.putExtra("type", 4);
                    this.startActivity(intent);
                } else {
                    intent = new Intent(baseContext,
                            CalculateActivity.class);
                    intent.putExtra("type", 3);
                    this.startActivity(intent);
                }
                break;
            case R.id.iv_pregment_check:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                Intent pregment = new Intent(baseContext,
                        CalculateActivity.class);
                // Same calculator activity, selected by type 2.
                pregment.putExtra("type", 2);
                this.startActivity(pregment);
                break;
            case R.id.iv_children_check:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                Intent children = new Intent(baseContext,
                        CalculateActivity.class);
                // Same calculator activity, selected by type 5.
                children.putExtra("type", 5);
                this.startActivity(children);
                break;
            case R.id.iv_health_all:
                if (!isLogin(v)) {
                    return;
                }
                // The encyclopedia needs a login but skips the consent gate; it is started through
                // baseContext instead of the fragment.
                MobclickAgent.onEvent(baseContext, "encyclopedia");
                Intent i = new Intent(baseContext, HealthActivity.class);
                baseContext.startActivity(i);
                break;

            case R.id.iv_china_medicine:
                if (!isLogin(v)) {
                    return;
                }
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {
                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");
                    }
                    return;
                }
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // Body test additionally needs complete info; the analytics event fires only when
                // the screen actually opens.
                if (hasCompleteInfo()) {
                    MobclickAgent.onEvent(baseContext, "servicePhysique");
                    Intent intent2 = new Intent(baseContext, BodyTestMainActivity.class);
                    startActivity(intent2);

                } else {
                    ((MainTabActivity) getActivity())
                            .showPerfectInfoDialog(v);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies the signed-in user's certificate, name, phone, birth date and sex into an UpdateBean
     * and hands it to AijkApi2 to open the health station home page. The outer catch turns any
     * failure while reading the profile, such as a null certificate or an unparsable year, into a
     * toast.
     */
    private void openHealthStation() {
        try {
            UpdateBean updateBean = new UpdateBean();
            updateBean.cardNo = AppApplication.userInfoVo.certificate.certificateNo;
            // Maps certificate type codes one to one, dropping the leading zero for "01" to "07"
            // and keeping "11" and "99"; any other code leaves cardType unassigned.
            switch (AppApplication.userInfoVo.certificate.certificateType) {
                case "01":
                    updateBean.cardType = "1";
                    break;
                case "02":
                    updateBean.cardType = "2";
                    break;
                case "03":
                    updateBean.cardType = "3";
                    break;
                case "04":
                    updateBean.cardType = "4";
                    break;
                case "05":
                    updateBean.cardType = "5";
                    break;
                case "06":
                    updateBean.cardType = "6";
                    break;
                case "07":
                    updateBean.cardType = "7";
                    break;
                case "11":
                    updateBean.cardType = "11";
                    break;
                case "99":
                    updateBean.cardType = "99";
                    break;
            }

            updateBean.name = AppApplication.userInfoVo.personName;
            // The user's own name is also recorded as the person entering the data.
            updateBean.inputer = AppApplication.userInfoVo.personName; // 录入人
            updateBean.mobile = AppApplication.userInfoVo.phoneNo;
            Calendar calendar = Calendar.getInstance();
            // Only a dob longer than four characters is used; its first four characters are parsed
            // as the birth year, so age is the current calendar year minus that year, e.g. a dob
            // starting "1985" gives current year minus 1985. Shorter values leave age and birthday
            // unset.
            if (AppApplication.userInfoVo.dob.length() > 4) {
                updateBean.age = calendar.get(Calendar.YEAR) - Integer.parseInt(AppApplication.userInfoVo.dob.substring(0, 4)) + "";
                updateBean.birthday = AppApplication.userInfoVo.dob;
            }
            updateBean.sex = AppApplication.userInfoVo.sex;

            try {
                // The -1 argument and the seven true flags are passed through to the library
                // unchanged; a failure in this call alone gets its own toast.
                AijkApi2.openGasstationIndex(baseContext, updateBean, -1, new boolean[]{true, true, true, true, true, true, true});
            } catch (Exception e) {
                Toast.makeText(getActivity(), "打开健康监测首页失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(baseContext, "打开健康监测失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Shared launcher for tiles that need complete info: shows the profile-completion dialog and
     * returns when mpiId is missing, else logs the event when a key is given and starts the
     * activity.
     */
    private void hasCompleteInfoM(final String mobClickKey, final Class cls,
                                  final Intent intent) {
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        if (!TextUtils.isEmpty(mobClickKey)) {
            MobclickAgent.onEvent(baseContext, mobClickKey);
        }
        Intent intent1 = intent;
        // A caller-supplied intent is used as is; otherwise one is built from cls, so one of
        // intent and cls must be non-null.
        if (intent == null) {
            intent1 = new Intent(getActivity(), cls);
        }
        // Every launch through here carries AppApplication.isArea as "type", added to the caller's
        // intent too.
        intent1.putExtra("type", AppApplication.isArea);
        startActivity(intent1);

    }

    /**
     * Complete here means only that a user is loaded and has a non-empty mpiId; no other profile
     * field is checked.
     */
    public boolean hasCompleteInfo() {
        return AppApplication.userInfoVo != null
                && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId);
    }


    // 获取服务热线信息
    private class GetServiceInfoTask extends
            AsyncTask<Void, Void, ResultModel<ServiceCallVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServiceCallVo> doInBackground(Void... params) {
            // The service takes a one-element argument list holding a fixed identifier string.
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            return HttpApi2.parserData(ServiceCallVo.class,
                    "*.jsonRequest",
                    "pcn.pcnGetCloudPhoneNumService", "getCloudPhone", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceCallVo> result) {
            // On success the single telephone string is wrapped in a list and passed to call,
            // which both caches it and shows the number dialog; any other status shows the
            // server's message.
            if (result.statue == 1 && result.data != null) {
                String moblie = result.data.telephone;
                List<String> list = new ArrayList<String>();
                list.add(moblie);
                call(list);
            } else {
                showToast(result.message);
            }
        }
    }

    /**
     * A null or empty list only shows a "no hotline" toast and leaves the cache untouched;
     * otherwise the list is cached and shown for the user to pick a number.
     */
    public void call(List<String> phoneNo) {
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
        } else {
            this.phoneNo = phoneNo;
            ((MainTabActivity) getActivity()).showListDialog("服务热线", phoneNo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone = v;
                    // Request code 5 routes the permission result to the methods annotated with
                    // value 5 below.
                    PermissionRequest.requestPermissions(ServiceFragment.this, 5, Manifest.permission.CALL_PHONE);
                }
            });
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired in onResume and onPause so each visible period is
        // timed.
        MobclickAgent.onPageStart("ServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceFragment");
    }

    /**
     * Dials the picked number: the tapped row's tag is read as an int index into phoneNo, e.g. tag
     * 1 with two numbers dials the second.
     */
    @PermissionGranted(value = 5)
    public void permissiongranted() {
        if (callPhone != null && phoneNo != null && phoneNo.size() > 0) {
            int pos = (int) callPhone.getTag();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(pos)));
            // The permission is checked again right before the call because starting ACTION_CALL
            // requires CALL_PHONE to be granted at that moment.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Denial of request 5 asks the host activity to explain the phone-call permission.
     */
    @PermissionDenied(value = 5)
    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("拨打电话");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionRequest so it can dispatch to the annotated grant or
        // deny method.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uploads the current settingMsgVo switches as strings in one map and, on success, writes the
     * same object to local storage so local and server settings match.
     */
    class SaveSettingTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Each switch is concatenated with an empty string, so it is sent as a string whatever
            // its field type.
            map.put("globalSwitch", settingMsgVo.globalSwitch + "");
            map.put("systemSwitch", settingMsgVo.systemSwitch + "");
            map.put("medicalSwitch", settingMsgVo.medicalSwitch + "");
            map.put("servicePatientSwitch", settingMsgVo.servicePatientSwitch
                    + "");
            map.put("soundSwitch", settingMsgVo.soundSwitch + "");
            map.put("vibrateSwitch", settingMsgVo.vibrateSwitch + "");
            map.put("privacySwitch", settingMsgVo.privacySwitch + "");
            list.add(map);
            return HttpApi.parserData(
                    NullModel.class, "*.jsonRequest",
                    "hcn.userPreference", "saveUserPreference",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A null result gets a generic "save failed" toast; a non-success status shows the
            // toast the result itself carries.
            if (result != null) {
                if (result.statue == 1) {
                    LocalDataUtil.getInstance().setSettingMsg(settingMsgVo);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Shows the first-use confirmation dialog, passing isNeed through; the callbacks record the
     * choice that the consent gate in onClick reads on the next click.
     */
    public void showServiceConfrimFirstDialog(final String isNeed) {
        ServiceFirstConfirmDialog.showRadioDialog(baseContext, isNeed, "", "", "", new ServiceFirstConfirmDialog.DialogClickListener() {
            @Override
            public void confirm() {
                // Confirm stores "truex" and clears NeedShowDialog, the only combination that lets
                // the gated tiles open.
                TPreferences.getInstance().setStringData("mPermissionRequest", "truex");
                TPreferences.getInstance().setBooleanData("NeedShowDialog",false);
                // The privacy switch is updated and uploaded only when local settings already
                // exist; without them only the preferences change.
                new SaveConfigVisionTask().execute();
                if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                    settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                    if (settingMsgVo == null) {
                        settingMsgVo = new SettingMsgVo();
                    }
                    settingMsgVo.privacySwitch = "1";
                    new SaveSettingTask().execute();
                }
            }

            @Override
            public void cancel() {
                // Cancel stores "falsex" but leaves NeedShowDialog alone, so the next gated click
                // shows the dialog again, with "truex" or "falsex" depending on that flag.
                TPreferences.getInstance().setStringData("mPermissionRequest", "falsex");
                if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                    settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                    if (settingMsgVo == null) {
                        settingMsgVo = new SettingMsgVo();
                    }
                    settingMsgVo.privacySwitch = "0";
                    new SaveSettingTask().execute();
                }
            }
        });

    }


    /**
     * Loads the user's health indicator limits, stores them through StandardValueUtils and then
     * opens the health station.
     */
    private class GetHealthyDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("加载中...");
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Without a usable mpiId the argument list is sent empty.
            if ((AppApplication.userInfoVo != null && !StringUtil
                    .isEmpty(AppApplication.userInfoVo.mpiId))) {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            return HttpApi2.parserArray(HealthyIndicatorsBean.class, "*.jsonRequest", "pcn.appPcnHpiService", "residentHpiList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // openHealthStation runs on success, on an empty list and on failure alike, so stored
            // limits are updated only when the server returns them but the station always opens.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    for (HealthyIndicatorsBean bean : result.list) {
                        // Blood glucose items named pre-meal and post-meal set the fasting and
                        // postprandial limits; other item names in the group are ignored. Upper
                        // and lower limits are trimmed before storing.
                        if (bean.typeName.equals("血糖") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean item : bean.getItemList()) {
                                if (item.hpiName.equals("餐前血糖")) {
                                    StandardValueUtils.setStandardFastingBlood(mContext, item.upperLimit.trim(), item.lowerLimit.trim());
                                } else if (item.hpiName.equals("餐后血糖")) {
                                    StandardValueUtils.setStandardPostprandialBlood(mContext, item.upperLimit.trim(), item.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("血压") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean item : bean.getItemList()) {
                                if (item.hpiName.equals("舒张压")) {
                                    StandardValueUtils.setStandardDiastolic(mContext, item.upperLimit.trim(), item.lowerLimit.trim());
                                } else if (item.hpiName.equals("收缩压")) {
                                    StandardValueUtils.setStandardSystolic(mContext, item.upperLimit.trim(), item.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("BMI") && bean.getItemList().size() > 0) {
                            // BMI and step-count groups use only their first item; steps store
                            // just the upper limit as the target.
                            StandardValueUtils.setStandardBMI(mContext, bean.getItemList().get(0)
                                    .upperLimit.trim(), bean.getItemList().get(0).lowerLimit.trim());
                        } else if (bean.typeName.equals("步数") && bean.getItemList().size() > 0) {
                            StandardValueUtils.setStandardStepTarget(mContext, bean.getItemList().get(0).upperLimit.trim());
                        }
                    }
                    openHealthStation();
                } else {
                    openHealthStation();
                }
            } else {
                openHealthStation();
            }
        }
    }

    // 获取健康活动列表
    private class GetActivitiesListTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<HealthyActivitiesVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyActivitiesVo>> doInBackground(
                Void... params) {
            // Asks for page 1 with 3 items and atype 0, wrapped as one map in the argument list.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("atype", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyActivitiesVo.class, "*.jsonRequest",
                    "pcn.pcnHealthActivitiesService",
                    "getPcnHealthActivitiesList", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<HealthyActivitiesVo>> result) {
            super.onPostExecute(result);
            // A successful non-empty list fills the rolling view with titles and hides the "none"
            // label; an empty list shows the label instead; failure only toasts and leaves the
            // views as they were.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyActivitieslist = result.list;
                    ArrayList<String> healthyActivitiesNews = new ArrayList<>();
                    tv_healthactivitie.setVisibility(View.VISIBLE);
                    tv_healthactivitie_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyActivitieslist.size(); i++) {
                        healthyActivitiesNews
                                .add(healthyActivitieslist.get(i).title);
                    }
                    tv_healthactivitie
                            .setDataSetAdapter(new DataSetAdapter<String>(
                                    healthyActivitiesNews) {

                                @Override
                                protected String text(String item) {
                                    return item;
                                }
                            });
                    // The rolling text view is started after its adapter is set.
                    tv_healthactivitie.run();
                } else {
                    tv_healthactivitie.setVisibility(View.GONE);
                    tv_healthactivitie_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康活动失败！", Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs on every outcome so a pull-to-refresh spinner never stays on.
            refresh_layout.setRefreshing(false);
        }
    }

    // 获取健康资讯列表
    private class GetNewsListTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<HealthyNewsVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(
                Void... params) {
            // Same first page of 3 items as the activities request, filtered by category 0.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("category", 0);
            list.add(map);
            return HttpApi2.parserArray(HealthyNewsVo.class, "*.jsonRequest",
                    "pcn.pcnHealthNewsService",
                    "getPcnHealthNewsListForApp", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<HealthyNewsVo>> result) {
            super.onPostExecute(result);
            // Mirrors the activities task: titles go to the rolling view on success, the "none"
            // label shows on an empty list, and failure only toasts.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyNewslist = result.list;
                    ArrayList<String> healthyNews = new ArrayList<>();
                    tv_healthnew.setVisibility(View.VISIBLE);
                    tv_healthnew_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyNewslist.size(); i++) {
                        healthyNews.add(healthyNewslist.get(i).title);
                    }
                    tv_healthnew
                            .setDataSetAdapter(new DataSetAdapter<String>(
                                    healthyNews) {

                                @Override
                                protected String text(String item) {
                                    return item;
                                }
                            });
                    tv_healthnew.run();
                } else {
                    tv_healthnew.setVisibility(View.GONE);
                    tv_healthnew_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康资讯失败！", Toast.LENGTH_SHORT)
                        .show();
            }
            // Also stops the spinner on every outcome; with both tasks running, it is turned off
            // by whichever finishes first.
            refresh_layout.setRefreshing(false);
        }
    }
}
