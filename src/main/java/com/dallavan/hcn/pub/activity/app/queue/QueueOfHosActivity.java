/*
 * Shows a hospital's sign-in and queue pages in a swipeable pager, with a sliding marker under the
 * tab labels. A hospital comes from the most recent locally saved choice. If none is saved and the
 * network is up, the device is located and two hospital lookups run; their merged result supplies
 * the first hospital, which is saved as the new default. Once a hospital is set, GetServiceTask
 * fetches its service list and sets hasQueue/hasSign, and initFragment builds one to three pages
 * from those flags, always ending with a FragmentQueueOther page. Tab taps, swipes, refresh,
 * search and re-picking a hospital all work on the shared pmSelectHospitalVo and mFragments.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.queue.FragmentQueueMy;
import com.dallavan.hcn.pub.fragment.queue.FragmentQueueOther;
import com.dallavan.hcn.pub.fragment.queue.FragmentSignNumber;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the location listener so that a location fix, delivered to onReceiveLocation, starts
 * the nearby-hospital lookups.
 */
public class QueueOfHosActivity extends BaseActivity implements BDLocationListener {
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private TextView tv_indicator3;
    private ImageView iv_back;
    private ImageView iv_refresh;
    private ImageView iv_search;
    /**
     * Spins the refresh icon; stopRefresh ends it and sets it back to null.
     */
    ObjectAnimator anim;
    private TextView tv_hospital_name;
    private ViewPager mViewPager;
    private RelativeLayout rl_select_hospital;
    private View tv_flag;
    /**
     * Width in pixels of the sliding tab marker, equal to screen width divided by page count;
     * onPageScrolled also uses it as the step per page.
     */
    private int flagWith;
    /**
     * Ordered pages of the pager; the adapter reads this list directly, so clearing or refilling
     * it and then notifying the adapter rebuilds the pager.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    LinearLayout actionsViews;
    /**
     * Service id and method sent by PMSelectHospitalTask for the location-based hospital lookup.
     */
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    GetServiceTask serviceTask;
    PMSelectHospitalVo pmSelectHospitalVo;//选择的医院
    PMSelectHospitalTask SignHosTask;
    PMSelectHospitalTask QueueHosTask;
    /**
     * Set only in PMSelectHospitalTask.onPostExecute on success; the merge in dealwithData runs
     * only once both this flag and hasGetQueueData are true.
     */
    boolean hasGetSignData;//是否已经获取到签到数据
    boolean hasGetQueueData;
    public static String defaultHos = "defaultQueueHos";
    /**
     * Results of the two lookups, keyed by the code each task was started with; resultHosData
     * holds their merged, de-duplicated union.
     */
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();
    List<PMSelectHospitalVo> resultHosData = new ArrayList<>();

    /**
     * Becomes true after the first initFragment; from then on GetServiceTask clears the old pages
     * before it builds new ones.
     */
    boolean hasInit;//判断是否已经初始化进行adapter的notifychange
    private FragmentStatePagerAdapter mAdapter;
    SearchBox searchBox;

    /**
     * findView must run before initData, because every path out of initData ends up writing to
     * views found there.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_of_hos);
        findView();
        initData();
    }

    @Override
    public void findView() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // With three pages at most, a limit of 3 keeps every page alive while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        try {
            Field mField;
            // Swaps the pager's private mScroller field for a ViewPagerScroller by reflection; if
            // that fails, the error is only printed and the pager keeps its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
            mField.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_select_hospital.setOnClickListener(new MyOnClickListener());
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new MyOnClickListener());
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new MyOnClickListener());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new MyOnClickListener());
        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams layoutParams = tv_flag.getLayoutParams();
        // Starting width assumes three pages (for example 1080 / 3 = 360 px); initFragment works
        // it out again once the real page count is known.
        flagWith = AppApplication.getWidthPixels() / 3;
        layoutParams.width = flagWith;

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        //在这里进行初始化
        searchBox.enableVoiceRecognition(this);
    }

    /**
     * Chooses where the hospital comes from: a saved hospital goes straight to the service lookup,
     * otherwise the device is located first when a network is available.
     */
    public void initData() {
        //首先从本地获取最近使用的数据
        List<PMSelectHospitalVo> hasVisitHospital = LocalDataUtil.getInstance().getHasVisitHospital("0102");
        //这里只取最近使用的一家医院
        if (!StringUtils.isEmpty(hasVisitHospital))
            pmSelectHospitalVo = hasVisitHospital.get(0);
        // A saved hospital skips location entirely; GetServiceTask will fill in its service flags.
        if (pmSelectHospitalVo != null) {
            serviceTask = new GetServiceTask();
            serviceTask.execute();
        } else {
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                showLoadView();
                //首先定位，然后再获取数据
                initLocation();
                // mLocClient comes from the base class; initLocation runs first, and the listener
                // is registered before start so the first fix reaches onReceiveLocation.
                mLocClient.registerLocationListener(this);
                mLocClient.start();
            } else {
                //在没有网络的情况下显示空白页
                initFragment();
            }
        }
    }

    /**
     * Builds the pages for the current hospital in a fixed order: sign page, then queue page, then
     * the other-visit page. It shows or hides the matching tab labels, wires each label to its
     * page index, then resets to page 0 and resizes the marker.
     */
    public void initFragment() {
        //如果医院是null的话 直接返回
        if (pmSelectHospitalVo == null) return;
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        // One Bundle carrying the same hospital object is handed to every page.
        Bundle bundle = new Bundle();
        bundle.putSerializable("hosVo", pmSelectHospitalVo);
        if (pmSelectHospitalVo.hasSign) {
            FragmentSignNumber signFragment = new FragmentSignNumber();
            signFragment.setArguments(bundle);
            mFragments.add(signFragment);
            VISIBLE(tv_indicator3);
        } else GONE(tv_indicator3);
        if (pmSelectHospitalVo.hasQueue) {
            FragmentQueueMy queueMyDay = new FragmentQueueMy();
            queueMyDay.setArguments(bundle);
            mFragments.add(queueMyDay);
            VISIBLE(tv_indicator1);
        } else GONE(tv_indicator1);
        // Maps tab labels to page positions: tv_indicator3 is the sign page, tv_indicator1 the
        // queue page and tv_indicator2 the last page. With only hasQueue set, for example,
        // indicator1 goes to page 0 and indicator2 to page 1.
        if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
            tv_indicator3.setOnClickListener(new MyOnClickListener(0));
            tv_indicator1.setOnClickListener(new MyOnClickListener(1));
            tv_indicator2.setOnClickListener(new MyOnClickListener(2));
        } else if (pmSelectHospitalVo.hasSign) {
            tv_indicator3.setOnClickListener(new MyOnClickListener(0));
            tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        } else if (pmSelectHospitalVo.hasQueue) {
            tv_indicator1.setOnClickListener(new MyOnClickListener(0));
            tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        }
        // Added every time and always last; togleAction shows the search icon only on this last
        // position.
        FragmentQueueOther queueOtherVsit = new FragmentQueueOther();
        queueOtherVsit.setArguments(bundle);
        mFragments.add(queueOtherVsit);

        // The adapter is created and attached once; later rebuilds only notify it, because
        // mFragments is the same list object.
        if (mAdapter == null) {
            mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getItemPosition(Object object) {
                    // Returning POSITION_NONE makes the pager drop and re-create every page on
                    // each notifyDataSetChanged, which a full replacement of mFragments needs.
                    return PagerAdapter.POSITION_NONE;
                }
            };
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        } else mAdapter.notifyDataSetChanged();
        // Jumps back to the first page and sets the tab labels to match, since the new page set
        // may differ from the old one.
        mViewPager.setCurrentItem(0);
        changeIndex(0);
        hasInit = true;
        ViewGroup.LayoutParams layoutParams = tv_flag.getLayoutParams();
        // mFragments holds at least the last page by this point, so the divisor is never zero;
        // with two pages on a 1080 px screen the marker becomes 540 px wide.
        flagWith = AppApplication.getWidthPixels() / mFragments.size();
        layoutParams.width = flagWith;
        hideLoadView();
    }

    /**
     * 旋转动画
     */
    private void roateAnim(View v) {
        // Turns the view one full circle (0 to 360 degrees) over 500 ms.
        anim = ObjectAnimator.ofFloat(v, "rotation", 0F, 360F);
        anim.setRepeatMode(ValueAnimator.INFINITE);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Ends the refresh spin 500 ms after the call, on a Handler tied to the calling thread's
     * looper. The checks skip an animator that is already cleared or no longer running.
     */
    public void stopRefresh() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }

    /**
     * On the last page the refresh icon gives way to the search icon, and on every other page the
     * reverse; with three pages, position 2 shows search.
     */
    private void togleAction(int position) {
        if (position == mFragments.size() - 1) {
            iv_refresh.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
        } else {
            iv_refresh.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation mBdLocation) {
        this.mBdLocation = mBdLocation;
        mLocClient.stop();
        SignHosTask = new PMSelectHospitalTask();
        SignHosTask.execute("0107");
        QueueHosTask = new PMSelectHospitalTask();
        QueueHosTask.execute("0102");
    }


    /**
     * Looks up hospitals near the stored location for one service code. Each finished task records
     * its list and sets its flag, and whichever task finishes second merges both lists and picks
     * the hospital.
     */
    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            // Request arguments, in order: a fixed first value, the service code, then longitude
            // and latitude converted to strings.
            List<Object> objects = new ArrayList<>();
            objects.add("hcn.baoshihua");
            // The code is kept on the task so onPostExecute knows which list and flag to fill.
            key = params[0];
            objects.add(key);
            objects.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
            objects.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));
            LogUtil.d("ASD", mBdLocation.getCity() + "getCity" + mBdLocation.getCityCode()
                    + "getCityCode" + mBdLocation.getAddrStr() + "getAddrStr"
                    + mBdLocation.getDistrict() + "getDistrict" + mBdLocation.getCountryCode()
                    + "getCountryCode");
            ResultModel<List<PMSelectHospitalVo>> result = HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    service_id, service_method, objects);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            // A statue of 1 counts as success; a null list then leaves the matching list empty
            // while still setting its flag.
            if (result.statue == 1) {
                if (key.equals("0102")) {
                    queueHosData.clear();
                    if (result.list != null)
                        queueHosData.addAll(result.list);
                    hasGetQueueData = true;
                } else {
                    signHosData.clear();
                    if (result.list != null)
                        signHosData.addAll(result.list);
                    hasGetSignData = true;
                }
                if (hasGetQueueData && hasGetSignData)
                    dealwithData();
            } else {
                result.showToast(baseContext);
                hideLoadView();
            }
        }

        /**
         * Merges the two lists, sign results first, then queue results that contains() does not
         * already find. For example, sign [A, B] and queue [B, C] give [A, B, C], and A is chosen.
         * An empty merge only closes the loading view.
         */
        private void dealwithData() {
            resultHosData.clear();
            resultHosData.addAll(signHosData);
            for (PMSelectHospitalVo entity : queueHosData) {
                if (!resultHosData.contains(entity))
                    resultHosData.add(entity);
            }
            if (resultHosData == null || resultHosData.size() <= 0) {
                hideLoadView();
                return;
            }
            pmSelectHospitalVo = resultHosData.get(0);
            //更改默认医院
            LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0102");
            serviceTask = new GetServiceTask();
            serviceTask.execute();
        }
    }

    /**
     * Shows the current tab by disabling its label and enabling the others. Which label belongs to
     * a position depends on the hasSign/hasQueue combination, using the same mapping as
     * initFragment.
     */
    private void changeIndex(int position) {
        switch (position) {
            case 0:
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator3.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                    tv_indicator1.setEnabled(true);
                } else if (pmSelectHospitalVo.hasSign) {
                    tv_indicator3.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                } else if (pmSelectHospitalVo.hasQueue) {
                    tv_indicator1.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                }
                break;
            case 1:
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator1.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                    tv_indicator3.setEnabled(true);
                } else if (pmSelectHospitalVo.hasSign) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator3.setEnabled(true);
                } else if (pmSelectHospitalVo.hasQueue) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator1.setEnabled(true);
                }
                break;
            case 2:
                // Position 2 exists only when both sign and queue pages are present.
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator1.setEnabled(true);
                    tv_indicator3.setEnabled(true);
                }
                break;

        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // All three branches work out flagWith × (position + offset); with flagWith 360,
            // position 1 and offset 0.5, the marker moves to 540 px.
            if (arg0 == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWith * arg1);
            }
            if (arg0 == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWith * (arg0 + arg1));
            }
            if (arg0 == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWith * (arg0 + arg1));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            changeIndex(arg0);
            togleAction(arg0);
        }

    }

    /**
     * The index is used only by tab labels; other buttons are built with the no-argument
     * constructor and ignore it.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public MyOnClickListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_refresh:
                    // Logs an analytics event, then asks every page to reload and starts the icon
                    // spin.
                    MobclickAgent.onEvent(baseContext,"qmMineRefresh");
                    refreshFragment();
                    roateAnim(iv_refresh);
                    break;
                case R.id.iv_search:
                    Intent intent = new Intent(QueueOfHosActivity.this, DeptSearchActivity.class);
                    // Hands the search screen the current hospital's orgId and fullName; with no
                    // hospital set, it gets an empty HosVo.
                    HosVo hosVo = new HosVo();
                    if (pmSelectHospitalVo != null) {
                        hosVo.orgId = pmSelectHospitalVo.orgId;
                        hosVo.fullName = pmSelectHospitalVo.fullName;
                    }
                    intent.putExtra("vo", hosVo);
                    startActivity(intent);
                    break;
                case R.id.rl_select_hospital:
                    MobclickAgent.onEvent(baseContext,"qmExchangeOrg");
                    Intent select = new Intent(QueueOfHosActivity.this, NewPMSelectHospitalActivity.class);
                    select.putExtra("type","0102");
                    // Result comes back through onActivityResult, which reads the picked hospital
                    // from the "vo" extra.
                    startActivityForResult(select, 1);
                    break;
                case R.id.tv_indicator1:
                case R.id.tv_indicator2:
                case R.id.tv_indicator3:
                    // Jumps to the tab's page without a smooth scroll and switches the toolbar
                    // icon for that position.
                    mViewPager.setCurrentItem(index, false);
                    togleAction(index);
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            //关闭搜索界面
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call to mark the analytics session for this screen.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == requestCode) {
            PMSelectHospitalVo choosePMHosVo = (PMSelectHospitalVo) data.getSerializableExtra("vo");
            //判断在前后是否为同一医院
            if (choosePMHosVo != null) {
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(choosePMHosVo.orgId))
                    return;
                else {
                    pmSelectHospitalVo = choosePMHosVo;
                    if (pmSelectHospitalVo != null) tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                    //刷新当前页面
                    serviceTask = new GetServiceTask();
                    serviceTask.execute();
                }
            }
        }
    }

    /**
     * 刷新当前的fragment
     */
    public void refreshFragment() {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof FragmentQueueMy) {
                ((FragmentQueueMy) fragment).refresh(pmSelectHospitalVo);
            } else if (fragment instanceof FragmentQueueOther) {
                ((FragmentQueueOther) fragment).refresh(pmSelectHospitalVo);
            } else if (fragment instanceof FragmentSignNumber)
                ((FragmentSignNumber) fragment).refresh(pmSelectHospitalVo);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels whichever lookups are still pending when the screen goes away.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(serviceTask);
        AsyncTaskUtil.cancelTask(SignHosTask);
        AsyncTaskUtil.cancelTask(QueueHosTask);
    }

    /**
     * Fetches the services the current hospital offers and turns them into hasQueue/hasSign before
     * building the pages. Each caller sets pmSelectHospitalVo before executing it.
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view opened here is closed by initFragment or by the empty and failure
            // branches below.
            showLoadView();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                // An empty service list leaves the current pages as they are and only closes the
                // loading view.
                if (result.list != null && result.list.size() > 0) {
                    List<HosServiceVo> hosServiceVos = result.list;
                    for (HosServiceVo entity : result.list) {
                        // Flags are only ever set to true here, never cleared. The scan stops
                        // early once both flags are true.
                        if (entity.serviceCode.equals("0102")) {
                            pmSelectHospitalVo.hasQueue = true;
                            if (pmSelectHospitalVo.hasSign)
                                break;
                        } else if (entity.serviceCode.equals("0107")) {
                            pmSelectHospitalVo.hasSign = true;
                            if (pmSelectHospitalVo.hasQueue)
                                break;
                        }
                    }
                    //已初始化过则先清空原有页面
                    if (hasInit) {
                        // Empties the pager and notifies the adapter before initFragment refills
                        // mFragments, so no old page outlives the rebuild.
                        mViewPager.removeAllViews();
                        mFragments.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    initFragment();
                } else hideLoadView();
            } else {
                result.showToast(baseContext);
                hideLoadView();
            }
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
            List<Object> requestData = new ArrayList<>();
            // The request's only argument is the hospital's orgId.
            requestData.add(pmSelectHospitalVo.orgId);
            ResultModel<List<HosServiceVo>> result = HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgServiceList", requestData);
            return result;
        }
    }
}
