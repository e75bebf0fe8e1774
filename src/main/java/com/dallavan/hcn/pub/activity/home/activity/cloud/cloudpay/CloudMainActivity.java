/*
 * Hosts a two-tab payment screen (pending and paid fragments) and keeps the current patient and
 * medical organization in step for those tabs. On creation it builds the patient from the most
 * recently saved patient or else the logged-in user, then checks GPS and location permission, gets
 * coordinates and asks the server for one organization offering the service codes "0121,0122,0124"
 * at that spot. Whenever an organization is set, either from that query or from the selection
 * screen's broadcast, it is stored in pmSelectHospitalVo and posted as a ClinicPayChangeOrgEvent
 * on EventBus. Patient changes arrive as EventBus events. The EventBus subscription and the
 * receiver are registered in onCreate and released in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.TabUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudMainActivity extends XBaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabAdapter pagerAdapter;
    private final static int REQUEST_ORG = 0x2;
    private ImageView iv_back;
    private RelativeLayout rl_select_hospital;
    private TextView tv_hospital_name;
    /**
     * Current organization; null until SearchTask or the broadcast receiver sets it, and passed to
     * the patient chooser as an extra.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Written by the location callback just before SearchTask starts, then read by that task's
     * background thread to build the query.
     */
    double mLatitude,mLongitude;
    /**
     * Patient shown in the header; created in initData, replaced by refresh and partly overwritten
     * by onChangePatient.
     */
    public FamilyVo family;
    private TextView tv_family_number;

    private RelativeLayout rl_hospital_name;
    private SearchTask searchTask;

    /**
     * Titles are matched to fragments by index, so their order must follow the order fragments are
     * added in init.
     */
    private String[] titles = {"待支付", "已支付"};
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Request code for the system location settings screen; onActivityResult reruns checkGps when
     * it comes back.
     */
    private final int GPS_SETTING = 1;


    @Override
    public void findView() {
        iv_back=findViewById(R.id.iv_back);
        tv_hospital_name=findViewById(R.id.tv_hospital_name);
        rl_select_hospital=findViewById(R.id.rl_select_hospital);
        rl_hospital_name=findViewById(R.id.rl_hospital_name);
        tv_family_number=findViewById(R.id.tv_family_number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_cloud_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Views must be bound before the click handlers and header use them, and initData must run
        // before setHeaderFamily, which reads family.personName.
        findView();
        init();
        initData();
        checkGps();
        setOnClick();
        setHeaderFamily();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // On API 33 and up the receiver is marked not exported. Below that, only senders holding
        // the package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION can deliver to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The latest saved patient is preferred. The account holder from AppApplication.userInfoVo is
     * used only when no patient has been saved. Both paths copy name, id, sex, birth date and
     * certificate fields.
     */
    public void initData() {
        family = new FamilyVo();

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
    /**
     * The GPS check applies only from Android M up; older devices go straight to the permission
     * and position branch.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            String desc = "健康通申请以下权限:\n"
                    + " 获取和存储您的位置信息";
            showDialog("位置授权", desc, "确定", "取消", new View.OnClickListener() {//定位服务权限
                @Override
                public void onClick(View v) {
                    // Cancelling passes a null listener, so nothing further happens. Confirming
                    // opens location settings, and returning from there reruns this method through
                    // onActivityResult.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else {
            // With permission granted, PositionUtil reports its result through the callback. Only
            // the coordinate callback does work; the address and POI callbacks are empty.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPositionUtil = new PositionUtil(baseContext);
                mPositionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getAddress(Address address) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> list) {

                    }

                    @Override
                    public void getLatitudeAndLLongitude(double Latitude, double Longitude) {
                        Logger.i("经纬度(" + Latitude + "，" + Longitude + "）");
                        //将经纬度存储
                        LocalDataUtil.getInstance().setLoaction(Latitude, Longitude);
                        mLatitude = Latitude;
                        mLongitude = Longitude;
                        // The task is started through runOnUiThread because AsyncTask must be
                        // executed from the main thread and the callback's thread is not known
                        // here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }
                });
                mPositionUtil.getPosition();
            } else {//校验位置权限
                final CloudMainActivity activity = this;
                // When permission is granted the method calls itself again and then takes the
                // position branch. When it is denied only a toast is shown, so no organization is
                // queried.
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            if (granted) {
                                activity.checkGps();
                            } else {
                                ToastUtil.showShort("定位功能权限获取失败");
                            }
                        });
            }
        }
    }


    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The selection screen reports its choice back through the broadcast action registered in
        // onCreate.
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0121,0122,0124");
                startActivity(intent);
            }
        });
    }
    private void init() {
        TabLayout mTabLayout = findViewById(R.id.mTabLayout);
        ViewPager mViewPager = findViewById(R.id.mViewPager);

        NewCloudWaitPayFragMent waitPayFragment=new NewCloudWaitPayFragMent();
        NewCloudPayedFragMent payedFragMent=new NewCloudPayedFragMent();
        fragments.add(waitPayFragment);
        fragments.add(payedFragMent);

        mTabLayout.setupWithViewPager(mViewPager, false);
        //设置adapter
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // Setting the limit to the fragment count (2) keeps both tabs alive, so neither page is
        // torn down when the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // TabLayout指示器添加文本
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
        //设置指示器宽度
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 15));
            }
        });
    }

    /**
     * 选择本人或他人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void refresh(FamilyVo family){
        this.family = family;
        setHeaderFamily();
    }


    /**
     * Shows the patient name cut down by StringUtil.getTextLimit with a limit of 3.
     */
    private void setHeaderFamily() {
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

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
     * Wired only after an organization has been found by SearchTask, so the patient chooser cannot
     * be opened from the header before that.
     */
    public void setFamilyClick(){
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0121,0122,0124");
                boolean supportEncounter = true;
                // The flag starts true and any property with code "011211" whose data is "2" turns
                // it false for good. For example, properties with data "1" and then "2" give
                // false. With no organization or no properties it stays true.
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo propertysVo : pmSelectHospitalVo.servicePropertys) {
                        if (propertysVo.exPropertyCode.equals("011211")) {
                            //属性值为"2"时不支持
                            if (!StringUtil.isEmpty(propertysVo.exPropertyData) && propertysVo.exPropertyData.equals("2")) {
                                supportEncounter = false;
                            }
                        }
                    }
                }
                intent.putExtra("support", supportEncounter);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the patient chooser with the same extras and the same support flag as the header click
     * in setFamilyClick.
     */
    public void getFamilyTask() {
        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
        intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
        intent.putExtra("serviceCode", "0121,0122,0124");
        boolean supportEncounter = true;
        if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            for (PMServicePropertysVo propertysVo : pmSelectHospitalVo.servicePropertys) {
                if (propertysVo.exPropertyCode.equals("011211")) {
                    //属性值为"2"时不支持
                    if (!StringUtil.isEmpty(propertysVo.exPropertyData) && propertysVo.exPropertyData.equals("2")) {
                        supportEncounter = false;
                    }
                }
            }
        }
        intent.putExtra("support", supportEncounter);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS settings return is handled, and it reruns the whole GPS and permission
        // check.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    /**
     * Asks the server for organizations offering the payment service codes near mLatitude and
     * mLongitude, then acts on the first entry of the result.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> paramsList = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("pageNo", "1");
            // With pageNo 1 and pageSize 1 the reply carries at most one organization. An empty
            // keyword leaves the search to location and service code alone.
            paramsMap.put("pageSize", "1");
            paramsMap.put("longitude", mLongitude);
            paramsMap.put("keyWord", "");
            paramsMap.put("tenantId", "hcn.baoshihua");
            paramsMap.put("latitude", mLatitude);
            paramsMap.put("serviceCode", "0121,0122,0124");
            paramsList.add(paramsMap);
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> resultModel) {
            super.onPostExecute(resultModel);
            // A statue of 1 means success; on any other status, or a null result, nothing changes
            // and no organization is set.
            if (resultModel != null && resultModel.statue == 1) {
                if(resultModel.list != null && resultModel.list.size()>0){
                    pmSelectHospitalVo = resultModel.list.get(0);
                    // The name is limited to 8 by getTextLimit. The patient click is then enabled
                    // and the change is posted to subscribers.
                    tv_hospital_name.setText(StringUtil.getTextLimit(pmSelectHospitalVo.fullName,8));
                    setFamilyClick();
                    changeOrg();
                }else {
                    // When no organization comes back the user is sent to pick one by hand, and
                    // that choice returns through the broadcast receiver.
                    Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                    intent.putExtra("type", "0121,0122,0124");
                    startActivity(intent);
                }


            }
        }


    }

    /** 选择机构监听 */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again although the filter already holds only this one action.
            // The organization comes from the "orgVo" serializable extra.
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())){
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                // The full name is shown here without the 8-character limit used after the
                // automatic search.
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * Serves the fragments and titles by position; the count comes from the fragment list, so
     * titles must have at least as many entries.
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
     * Posts the current organization, which may be the one from the search or the broadcast, to
     * every EventBus subscriber of ClinicPayChangeOrgEvent.
     */
    private void changeOrg() {
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null after unregistering, so a second pass through this code does
        // not unregister the receiver again.
        if (null != broadcastReceiver) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



}
