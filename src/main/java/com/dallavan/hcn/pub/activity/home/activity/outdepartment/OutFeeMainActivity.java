/*
 * Hosts the outpatient and inpatient fee lists as two tabs, with a year picker and a choice of the
 * current patient. onCreate builds the last 20 years, picks the default patient, creates two
 * OutDepartmentFragMent pages with type 1 and 2 and the current year, and then posts the selected
 * year as a String on EventBus. Later changes travel over EventBus as well. Picking a year posts
 * its string. A FamilyVo or PatientEvent updates the family field and posts the year again. The
 * pages can reopen the year picker through the ChangeYear callback.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment.OutDepartmentFragMent;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.TabUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ChangeYear so a page fragment can ask this activity to show the year picker.
 */
public class OutFeeMainActivity extends XBaseActivity implements OutDepartmentFragMent.ChangeYear {

    private ImageView iv_back;
    private TextView tv_date, tv_family_number;

    /**
     * Read by position in getPageTitle, so it needs an entry for every page that init creates
     * (two).
     */
    private String[] titles = {"门诊", "住院"};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Rebuilt by init and passed to TabAdapter by reference, so clearing it also empties the
     * adapter's list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> yearList;
    /**
     * Year picker built once in setYearDialog and shown from tv_date or from changeYearOnClick.
     */
    OptionsPickerView pvOptions;

    private TabAdapter pagerAdapter;
    private GetFamilyDataTask mGetFamilyDataTask;

    private BaseMainOrg baseMainOrg;

    public PMSelectHospitalVo pmSelectHospitalVo;//机构

    public FamilyVo family;//当前选择就诊人


    private ImageView user_icon;
    private TextView user_name;
    /**
     * Calendar year as an int, used as the default year for the pages and for setHeaderFamily's
     * post.
     */
    private int currentYear;
    /**
     * Reset at start and set when the patient chooser is opened from tv_family_number.
     */
    private boolean choosePatientRequested;
    private TextView change_user;
    private OutDepartmentFragMent mOutDepartmentFragMent;
    /**
     * Picker position in yearList; 19 is the last entry, the current year.
     */
    private int yearIndex;
    /**
     * Read from the intent; when true, init opens the second page.
     */
    private boolean flag;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_fee_main);
        getIntentData();
        initView();
        // getYearData must come before init, which puts currentYear into each page's arguments.
        // initData must come before init (flag) and before setHeaderFamily (family).
        getYearData();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        choosePatientRequested = false;
        init();
        setOnClick();
        setHeaderFamily();
        //如果EventBus没注册过就注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Listens for the visit broadcast; onDestroy unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.visit.hos.his");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void getIntentData() {
        baseMainOrg = (BaseMainOrg) getIntent().getSerializableExtra("data");
    }

    /**
     * Re-runs setup for the new intent. init rebuilds the two fragments in the fragments list each
     * time, so the pager keeps two pages.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        init();
        initData();
        setOnClick();
        setHeaderFamily();

        //如果EventBus没注册过就注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.visit.hos.his");
        registerReceiver(broadcastReceiver, intentFilter);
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
                // Marks that the chooser was opened; the chosen patient comes back as a
                // PatientEvent handled by onChangePatient.
                choosePatientRequested = true;
                Intent toChoosePatient = new Intent(baseContext, ChoosePatientPersonActivity.class);
                toChoosePatient.putExtra("support", true);
                startActivity(toChoosePatient);
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }

    /**
     * Shows the patient name cut by getTextLimit to 3 and posts the active year so listeners
     * reload. The default label "本年度" maps to currentYear. A picked label carries the trailing
     * space added in setYearDialog, so this post includes it.
     */
    private void setHeaderFamily() {
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        if (tv_date.getText().equals("本年度")) {
            EventBus.getDefault().post("" + currentYear);
        } else {
            EventBus.getDefault().post("" + tv_date.getText());
        }
    }

    /**
     * Creates a fresh FamilyVo each time and fills name, mpiId, sex, dob and certificate from the
     * latest stored patient, or from the logged-in user when there is none.
     */
    public void initData() {
        flag = getIntent().getBooleanExtra("flag", false);
        family = new FamilyVo();
        // 默认就诊人：最近使用的就诊人，否则为登录用户
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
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
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Builds 20 ascending years that end at the current one: i=0 gives currentYear-19 and i=19
     * gives currentYear. yearIndex 19 therefore preselects the current year.
     */
    private void getYearData() {
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        yearList = new ArrayList<>();
        //循环添加年份
        for (int i = 0; i < 20; i++) {
            yearList.add(String.valueOf(currentYear - (19 - i)));
        }
        yearIndex = 19;
        setYearDialog();
    }

    /**
     * On confirm, stores the index, shows the year with a trailing space and posts the plain year
     * string. setSelectOptions takes yearIndex as it is when the picker is built.
     */
    private void setYearDialog() {
        pvOptions = new OptionsPickerBuilder(baseContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                yearIndex = options1;
                //返回的分别是三个级别的选中位置
                tv_date.setText(yearList.get(options1) + " ");
                EventBus.getDefault().post("" + yearList.get(options1));
            }
        })
                .setTitleText("选择年份")
                .setTitleColor(getResources().getColor(R.color.black_text_3))
                .setCancelColor(getResources().getColor(R.color.black_text_3))
                .setSubmitColor(getResources().getColor(R.color.themeColor))
                .setSelectOptions(yearIndex)
                .build();
        pvOptions.setPicker(yearList);
    }

    /**
     * Creates two pages with type 1 and 2 (i runs 1..2), each carrying currentYear as a string,
     * and binds them to the tab layout.
     */
    private void init() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fragments.clear();
        for (int i = 1; i < 3; i++) {
            OutDepartmentFragMent mOutDepartmentFragMent = new OutDepartmentFragMent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            bundle.putString("year", currentYear + "");
            mOutDepartmentFragMent.setArguments(bundle);
            fragments.add(mOutDepartmentFragMent);
        }
        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count keeps both pages alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //tab指示单位宽度
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 15));
            }
        });

        // Page index 1 is the second tab.
        if (flag) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        change_user = (TextView) findViewById(R.id.change_user);
    }

    /**
     * Serves pages from the shared fragments list, with titles taken from titles by position.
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

    /**
     * Cancels the family task and unregisters EventBus. It also unregisters the receiver and then
     * nulls it, so the null check stops a second unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        //如果EventBus注册了就销毁
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Replaces the current patient with the posted FamilyVo; changeFamily posts one too, so this
     * activity also receives its own post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FamilyVo family) {
        this.family = family;
        setHeaderFamily();
    }

    /**
     * A completed payment switches to the second tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        mViewPager.setCurrentItem(1);
    }

    private void changeOrg() {
        // Broadcasts the selected institution to EventBus subscribers.
        ClinicPayChangeOrgEvent clinicPayChangeOrgEvent = new ClinicPayChangeOrgEvent(pmSelectHospitalVo);
        EventBus.getDefault().post(clinicPayChangeOrgEvent);
    }

    private void changeFamily() {
        EventBus.getDefault().post(family);
    }

    /**
     * Copies name, mpiId and certificate from the chosen patient into the existing family object.
     * Sex and dob keep their earlier values. The year is then posted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        setHeaderFamily();
    }

    /**
     * Fetches the family member list and, if it has any entries, shows them in a bottom dialog.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            final List<Object> requestData = new ArrayList<Object>();
            // The single request argument is the boolean true.
            requestData.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", requestData);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A null result means the request failed (toast). A non-1 status lets the result show
            // its own message.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx(OutFeeMainActivity.this, resultModel.list);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void findView() {
    }

    /**
     * Opens the picker for a fragment's request, unless it is already on screen.
     */
    @Override
    public void changeYearOnClick() {
        if (pvOptions != null && !pvOptions.isShowing()) {
            pvOptions.show();
        }
    }

}
