/*
 * Hosts a two-tab report screen for one hospital and one patient. onCreate takes the hospital from
 * the "data" extra, or else from the first saved visited hospital. It takes the patient from the
 * latest cached patient, or else from the logged-in user, then builds the tabs and the header.
 * Tapping the patient name fetches the family member list and shows it in a bottom dialog. A
 * FamilyVo posted on EventBus reaches refresh, which updates the header and posts an
 * OrgAndPatientChangeEvent carrying the current hospital and patient. The EventBus registration
 * made in onCreate is removed in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.newreport.fragement.CheckFragMent;
import com.dallavan.hcn.pub.activity.home.activity.newreport.fragement.ExamineFragMent;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.AllHosFragMent;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.MyQueueFragMent;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.OrgAndPatientChangeEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.TabUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportMainActivity extends XBaseActivity {
    /**
     * refresh replaces family wholesale, while onChangePatient edits the existing object's fields
     * in place.
     */
    public FamilyVo family;
    public PMSelectHospitalVo pmSelectHospitalVo;
    public GetFamilyDataTask mGetFamilyDataTask;
    /**
     * Set only by getIntentData and read once by initData to fill pmSelectHospitalVo.
     */
    private BaseMainOrg baseMainOrg;

    private ImageView iv_back;
    private TextView tv_family_number;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private AllHosFragMent mAllHosFragMent;
    private MyQueueFragMent myQueueFragMent;
    long mLatitude;
    long mLongitude;
    private TabAdapter pagerAdapter;
    /**
     * getPageTitle indexes this array by tab position, so it needs at least as many entries as the
     * two fragments built in init.
     */
    private String[] titles = {"检查", "检验"};
    private final int GPS_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_main);
        // getIntentData must run before initData, which reads baseMainOrg: the "data" extra, else
        // the visited hospital.
        getIntentData();
        // initView must come before setOnClick and setHeaderFamily, which both use
        // tv_family_number.
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        init();
        initViewData();
        setOnClick();
        // setHeaderFamily needs initData to have filled family.personName first.
        setHeaderFamily();
        // The isRegistered check keeps the activity from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");

    }

    private void getIntentData() {
        baseMainOrg = (BaseMainOrg) getIntent().getSerializableExtra("data");
        // 医院主页只把医院记为就诊医院（不随 intent 传）
        if (baseMainOrg == null) {
            // Only the first saved hospital is used; a null or empty list leaves baseMainOrg null,
            // and initData then builds a PMSelectHospitalVo with no orgId.
            List<PMSelectHospitalVo> visited = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
            if (visited != null && visited.size() > 0) {
                baseMainOrg = new BaseMainOrg();
                baseMainOrg.orgId = visited.get(0).orgId;
                baseMainOrg.fullName = visited.get(0).fullName;
            }
        }
    }

    private void setHeaderFamily() {
        // The name passes through StringUtil.getTextLimit with a limit of 3 before it is
        // displayed; family itself keeps the full name.
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }


    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made per tap because an AsyncTask runs only once; the field keeps
                // the latest one so onDestroy can cancel it.
                mGetFamilyDataTask = new ReportMainActivity.GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
    }


    public void initData() {
        // A new PMSelectHospitalVo is always created, so it is non-null even when no hospital was
        // found.
        pmSelectHospitalVo = new PMSelectHospitalVo();
        if (baseMainOrg != null) {
            pmSelectHospitalVo.orgId = baseMainOrg.orgId;
            pmSelectHospitalVo.fullName = baseMainOrg.fullName;
        }
        family = new FamilyVo();
        //当前缓存患者
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = patientVo.getPersonName();
            family.mpiId = patientVo.getMpiId();
            family.sex = patientVo.getSex();
            family.dob = patientVo.getDob();
            // These writes go through family.certificate and so depend on a new FamilyVo already
            // holding a certificate object.
            family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
            family.certificate.certificateType = patientVo.getCertificate().certificateType;
        } else {
            //当前登录用户
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }

    }

    private void init() {

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        List<Fragment> list = new ArrayList<>();
        // Page 0 is ExamineFragMent and page 1 is CheckFragMent, and titles labels them "检查" and
        // "检验" in that order.
        ExamineFragMent mAllHosFragMent = new ExamineFragMent();
        CheckFragMent allMyQueueFragMent = new CheckFragMent();
        list.add(mAllHosFragMent);
        list.add(allMyQueueFragMent);
        mTabLayout.setupWithViewPager(mViewPager, false);

        pagerAdapter = new TabAdapter(getSupportFragmentManager(), list);
        // Keeping list.size() pages offscreen keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // This second setupWithViewPager call runs after setAdapter, so the tabs take their text
        // from TabAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same position.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the indicator width is applied after the TabLayout has been laid out; the 15
        // dp are converted to pixels first.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 15));
            }
        });
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last family-list request if one was started, so its onPostExecute does not
        // open a dialog over a destroyed activity.
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, replaces family with the received object and rebroadcasts hospital
     * and patient together for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FamilyVo vo) {
        family = vo;
        setHeaderFamily();
        EventBus.getDefault().post(new OrgAndPatientChangeEvent(pmSelectHospitalVo, family));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patient = event.getPatientVo();
        family.personName = patient.getPersonName();
        family.mpiId = patient.getMpiId();
        family.certificate.certificateNo = patient.getCertificate().certificateNo;
        family.certificate.certificateType = patient.getCertificate().certificateType;
        setHeaderFamily();
    }

    private void changeOrg() {

    }


    /**
     * 查询账户列表
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> req = new ArrayList<>();
            // The request's only argument is the boolean true.
            req.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", req);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();

            if (model != null) {
                if (model.statue == 1) {
                    // An empty list shows nothing, a statue other than 1 shows the model's own
                    // toast, and a null model shows the "加载失败" toast.
                    if (model.list != null && model.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx(ReportMainActivity.this, model.list);
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initViewData() {

    }


    /**
     * Serves fragments from a fixed list by position, and reads each page title from the outer
     * activity's titles array at the same index.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        /**
         * @param fragments 需要放在viewpager中的fragment的list
         */
        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Keeps the caller's list reference, which getItem and getCount read directly.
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

}
