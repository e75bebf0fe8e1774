/*
 * Runs the clinic payment screen: a header showing the chosen hospital and patient above a
 * two-page tab view, plus the flows that change either one. A new hospital arrives as a broadcast
 * from the selection screen and is passed on to the pages as an event. A new patient arrives as a
 * PatientEvent on EventBus and updates this screen's family field and header. initData runs before
 * init, so the public fields are set before the pages are created, and onDestroy undoes both
 * registrations made in onCreate.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.PayedFragMent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.WaitPayFragMent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门诊缴费：待缴费 / 已缴费两个标签页。医院取 "hos" extra，否则取最近访问的医院，都没有时打开医院选择（服务 0108）；
 * 就诊人取 "family" extra，否则取最近就诊人或本人。两个标签页从这里读 pmSelectHospitalVo 和 family，
 * 换医院时发 ClinicPayChangeOrgEvent。
 */
public class PmPayMainActivity extends XBaseActivity {
    /**
     * Sent as "type" to the hospital selector and as "serviceCode" to the patient chooser.
     */
    public static final String SERVICE_CODE = "0108";

    /**
     * Stays null when there is no extra and no visit history, until a hospital is picked.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    public FamilyVo family;

    private ImageView iv_back;
    private RelativeLayout rl_select_hospital;
    private TextView tv_hospital_name;
    private TextView tv_family_number;
    /**
     * Indexed by page position, so the order must match createFragments.
     */
    private String[] titles = {"待缴费", "已缴费"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_pay_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // findView must come first because initData writes to the header views.
        findView();
        initData();
        init();
        setOnClick();
        // The check prevents a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // From API 33 a runtime receiver must declare whether it is exported. Older releases
        // instead require senders to hold a permission named after this package.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void findView() {
        iv_back = findViewById(R.id.iv_back);
        rl_select_hospital = findViewById(R.id.rl_select_hospital);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        tv_family_number = findViewById(R.id.tv_family_number);
    }

    public void initData() {
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        if (pmSelectHospitalVo == null) {
            // Only the first entry of the stored visit history is used.
            List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
            if (!StringUtils.isEmpty(list)) {
                pmSelectHospitalVo = list.get(0);
            }
        }
        if (pmSelectHospitalVo != null) {
            tv_hospital_name.setText(StringUtil.getTextLimit(pmSelectHospitalVo.fullName, 8));
        } else {
            // With no hospital known, the selector opens at once. The header keeps its layout text
            // until the selection broadcast arrives.
            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", SERVICE_CODE);
            startActivity(intent);
        }

        family = (FamilyVo) getIntent().getSerializableExtra("family");
        if (family == null) {
            family = new FamilyVo();
            // Fallback order is the "family" extra, then the latest patient, then the signed-in
            // account. Only the account branch copies a phone number.
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
            if (patientVo != null) {
                family.personName = patientVo.getPersonName();
                family.mpiId = patientVo.getMpiId();
                family.sex = patientVo.getSex();
                family.dob = patientVo.getDob();
                family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
                family.certificate.certificateType = patientVo.getCertificate().certificateType;
            } else {
                family.personName = AppApplication.userInfoVo.personName;
                family.mpiId = AppApplication.userInfoVo.mpiId;
                family.sex = AppApplication.userInfoVo.sex;
                family.dob = AppApplication.userInfoVo.dob;
                family.phoneNo = AppApplication.userInfoVo.phoneNo;
                family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
                family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            }
        }
        // Every branch above leaves family non-null, so the header can always be set.
        setHeaderFamily();
    }

    /**
     * 待缴费、已缴费两个标签页
     */
    protected List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new WaitPayFragMent());
        list.add(new PayedFragMent());
        return list;
    }

    private void init() {
        final TabLayout mTabLayout = findViewById(R.id.mTabLayout);
        final ViewPager mViewPager = findViewById(R.id.mViewPager);
        fragments.addAll(createFragments());
        // The limit equals the page count of 2, so both pages stay created while off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
        mTabLayout.setupWithViewPager(mViewPager);
        // Fixed mode spreads the two tabs across the full width.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same selector opened at start; its choice returns through broadcastReceiver.
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", SERVICE_CODE);
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFamilyTask();
            }
        });
    }

    private void setHeaderFamily() {
        // The name passes through getTextLimit with 3, while the hospital name uses 8.
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

    /**
     * 选择就诊人；所选就诊人以 PatientEvent 发回，两个标签页各自刷新
     */
    public void getFamilyTask() {
        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
        intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
        intent.putExtra("serviceCode", SERVICE_CODE);
        // 医院属性 011211 为 "2" 时不支持无卡就诊人
        boolean supportEncounter = true;
        // Any matching property turns support off. The loop does not stop early, but no later
        // entry can turn it back on.
        if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null) {
            for (PMServicePropertysVo propertysVo : pmSelectHospitalVo.servicePropertys) {
                if ("011211".equals(propertysVo.exPropertyCode) && "2".equals(propertysVo.exPropertyData)) {
                    supportEncounter = false;
                }
            }
        }
        intent.putExtra("support", supportEncounter);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        PatientVo patientVo = event.getPatientVo();
        // Delivered on the main thread, so the header can be set here. A new object is built, so
        // the previous patient's sex, birth date and phone are not carried over; only name, mpiId
        // and certificate are filled.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        setHeaderFamily();
    }

    /**
     * 医院选择页选中后广播回来
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                // The header and the pages change only when the broadcast carries an orgVo.
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                if (pmSelectHospitalVo == null) {
                    return;
                }
                tv_hospital_name.setText(StringUtil.getTextLimit(pmSelectHospitalVo.fullName, 8));
                // The pages learn of the new hospital only through this event; changing the header
                // text alone does not reach them.
                EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
            }
        }
    };

    /**
     * An inner class, not a static one, so getPageTitle can read the activity's titles array.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Cleared so the receiver cannot be unregistered a second time.
            broadcastReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
