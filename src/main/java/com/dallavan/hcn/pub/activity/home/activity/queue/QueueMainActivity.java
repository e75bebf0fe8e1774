/*
 * Runs a queue-calling screen with two tabbed pages and picks the hospital they refer to. checkGps
 * asks for GPS and location permission, gets a position fix, and starts SearchTask with the stored
 * coordinates. SearchTask asks the server for one organization near that point. A hit fills the
 * hospital name and posts a ClinicPayChangeOrgEvent. No hit opens the hospital picker. The
 * broadcast receiver can later replace pmSelectHospitalVo the same way, so both paths share that
 * field and end in changeOrg.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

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
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.AllHosFragMent;
import com.dallavan.hcn.pub.activity.home.activity.queue.fragement.MyQueueFragMent;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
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

/***
 * 排队叫号主页
 *
 */
public class QueueMainActivity extends XBaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Indexed by getPageTitle with the same position as the fragment list built in init, so each
     * added fragment needs a title here or that lookup throws ArrayIndexOutOfBoundsException.
     */
    private String [] titles = new String[]{"我的队列","全院"};
    private TabAdapter pagerAdapter;
    private ImageView iv_back;
    private TextView tv_hospital_name;
    private RelativeLayout rl_select_hospital;
    /**
     * Current organization, set by the search result or by the broadcast, and carried in every
     * posted change event.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    private RelativeLayout rl_hospital_name;
    /**
     * Kept so onDestroy can cancel the latest search; each location fix replaces it with a new
     * task.
     */
    private SearchTask searchTask;
    /**
     * Request code for the location settings screen, matched in onActivityResult to run checkGps
     * again.
     */
    private final int GPS_SETTING = 1;
    /**
     * Written in the position callback before SearchTask starts, then read in doInBackground as
     * the search point.
     */
    double mLatitude;
    double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_main);
        // Must run before checkGps and receiver registration, because both the search and the
        // receiver write to tv_hospital_name.
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        init();
        checkGps();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        //注册广播
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
    private void setClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With API 23+ and GPS off, the dialog opens system location settings and onActivityResult
     * calls this again; the cancel button has no listener, so no search starts. Below API 23 the
     * GPS switch is not checked here.
     */
    public void checkGps(){
        if(Build.VERSION.SDK_INT >= 23 && !(AppUtil.isGpsEnabled())){
            showDialog("位置授权", "健康通申请以下权限:\n "
                            + "获取和存储您的位置信息",
                    "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent,GPS_SETTING);
                        }
                    }, null);
        }else {
            // The fix arrives through the callback and triggers the hospital search.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil positionUtil = new PositionUtil(baseContext);
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度" + "(" + latitude +"，"+ longitude + "）");
                        //获取并存储用户的位置。
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);
                        mLatitude = latitude;
                        mLongitude = longitude;
                        // AsyncTask.execute must be called on the main thread, and this callback
                        // may arrive off it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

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
                });
                positionUtil.getPosition();
            }else{
                // On grant, checkGps runs again and now passes the permission check; on denial
                // only a toast is shown and no search happens.
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            if (granted) {
                                checkGps();
                            } else {
                                ToastUtil.showShort("定位功能权限获取失败");
                            }
                        });
            }
        }
    }

    private void init() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        final List<Fragment> list = new ArrayList<>();

        MyQueueFragMent myQueueFragment = new MyQueueFragMent();
        AllHosFragMent allHosFragMent = new AllHosFragMent();

        list.add(myQueueFragment);
        list.add(allHosFragMent);

        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), list);
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setupWithViewPager(mViewPager);

        // Keeps the pager in step with taps on the tabs.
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
        // Posted so it runs after layout, when the tab views have sizes; 20dp is converted to
        // pixels for the indicator width.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 20));

            }
        });
    }

    /**
     * Serves the given fragments in list order and takes titles from the outer titles array at the
     * same index.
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

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_hospital_name=findViewById(R.id.tv_hospital_name);
        rl_select_hospital=findViewById(R.id.rl_select_hospital);
        rl_hospital_name=findViewById(R.id.rl_hospital_name);
        // The name row starts hidden, yet tv_hospital_name is still updated by the search and the
        // receiver.
        rl_hospital_name.setVisibility(View.GONE);
    }

    @Override
    public void findView() {

    }

    /**
     * Posts to the default EventBus, so call it only after pmSelectHospitalVo is set.
     */
    private void changeOrg(){
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }

    public void initData() {

    }

    /**
     * Action checked again so only the filtered action is handled; the organization comes in the
     * Serializable extra "orgVo".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra(
                        "orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    private class SearchTask extends AsyncTask<Void,Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            // One request map in a one-item list, with pageNo 1 and pageSize 1, so at most one
            // organization, the first the server ranks for these coordinates, is requested.
            String methodName = "queryOrgByServiceCode";
            List<Object> params = new ArrayList<Object>();
            Map<String,Object> paramsMap = new HashMap<String,Object>();
            paramsMap.put("pageNo", "1");
            paramsMap.put("pageSize", "1");
            paramsMap.put("longitude", mLongitude);
            paramsMap.put("keyWord", "");
            paramsMap.put("tenantId", "hcn.baoshihua");
            paramsMap.put("latitude", mLatitude);
            paramsMap.put("serviceCode", "0102");
            params.add(paramsMap);
            // Runs on the background thread, and its result is handed to onPostExecute on the main
            // thread.
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", methodName, params);

        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> resultModel) {
            super.onPostExecute(resultModel);
            // Only statue 1 counts as success; a null result or any other status leaves the screen
            // unchanged.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // A non-empty list uses its first entry; an empty or null list opens the
                    // picker with the same service code as type, so the user chooses by hand.
                    if(resultModel.list!=null&&resultModel.list.size()>0){
                        pmSelectHospitalVo=resultModel.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        changeOrg();
                    }else {
                        Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                        intent.putExtra("type", "0102");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * resultCode is not checked; checkGps reads the GPS state itself, so returning with GPS still
     * off shows the dialog again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_SETTING){
            checkGps();
        }
    }
    /**
     * The search task is cancelled on destroy through AsyncTaskUtil.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        AsyncTaskUtil.cancelTask(searchTask);
        // The null check and reset keep a second onDestroy from unregistering the receiver twice.
        if (broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
    }

}
