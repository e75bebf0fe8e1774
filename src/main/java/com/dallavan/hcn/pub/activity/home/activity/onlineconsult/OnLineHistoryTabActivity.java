/*
 * Shows the consultation history screen: a sliding tab bar over a ViewPager holding five list
 * fragments. onCreate reads the starting tab and a "back" flag from the intent and creates the
 * shared ChatHelper. Only after that does it build the fragments, so each one receives the helper.
 * Tab taps move the pager, and the back action can also close a set of booking and doctor screens
 * before closing this one. checkChatPermission starts a chain that asks for camera, storage write
 * and audio recording in turn, and creates the ChatHelper if it is still missing.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudClinicApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment.OnLineHisFragMent;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OnLineHistoryTabActivity extends XBaseActivity implements OnTabSelectListener {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mFragmentViewPager;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Also sets the page count: init makes one fragment per title, and the adapter reads titles by
     * page index.
     */
    private String[] mTitles = {"全部", "未支付", "待接诊", "进行中", "待评价"};
    /**
     * Starting tab from the "position" extra, 0 when absent.
     */
    private int position;
    /**
     * From the "back" extra, false when absent.
     */
    private boolean mBackHome;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的问诊");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // When set, the listed booking and doctor screens are closed through
                // ActivityManager before this screen closes.
                if (mBackHome) {
                    ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                    ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                    ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                    ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);
                }
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mSlidingTabLayout = findViewById(R.id.mSlidingTabLayout);
        mFragmentViewPager = findViewById(R.id.vp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_revisit_consult_tab);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        position = getIntent().getIntExtra("position", 0);
        mBackHome = getIntent().getBooleanExtra("back", false);
        findView();
        // Must exist before init, which hands it to every fragment.
        if (mChatHelper == null) {
            mChatHelper = new ChatHelper(this);
        }
        init();
    }

    @Override
    public void onTabSelect(int position) {
        // Moves the pager to the tapped tab; setViewPager in init links the other direction.
        mFragmentViewPager.setCurrentItem(position);
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Set by checkChatPermission; the write-granted step goes on to the audio check only when it
     * is true.
     */
    private boolean mIsCheckChatPermission;
    private ChatHelper mChatHelper;

    /**
     * Each step registers a callback on the CheckPermissionHelper singleton, and the next step
     * runs only after its permission is granted.
     */
    protected void checkChatPermission() {
        mIsCheckChatPermission = true;
        checkCameraPermissions();
    }

    private void checkCameraPermissions() {
        OnLineHistoryTabActivity activity = this;
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(() -> {
            activity.checkWritePermissions();
        }).checkCameraPermissions(this);
    }

    private void checkWritePermissions() {
        OnLineHistoryTabActivity activity = this;
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(() -> {
            if (mIsCheckChatPermission) {
                activity.checkRecordAudioPermission();
            }
        })
                .checkWritePermissions(this);
    }

    private void checkRecordAudioPermission() {
        OnLineHistoryTabActivity activity = this;
        CheckPermissionHelper.getInstance().setOnRecordAudioPermissionGrantedListener(() -> {
            // Keeps the helper made in onCreate if it already exists.
            if (activity.mChatHelper == null) {
                activity.mChatHelper = new ChatHelper(activity);
            }
        }).checkRecordAudioPermissions(this);
    }

    private void init() {
        // Gives the fragments type codes 0, 10, 21, 22 and 11 in the same order as mTitles.
        for (int i = 0; i < mTitles.length; i++) {
            OnLineHisFragMent onLineHisFragMent = new OnLineHisFragMent();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putInt("type", 0);
            } else if (i == 1) {
                bundle.putInt("type", 10);
            } else if (i == 2) {
                bundle.putInt("type", 21);
            } else if (i == 3) {
                bundle.putInt("type", 22);
            } else if (i == 4) {
                bundle.putInt("type", 11);
            }
            onLineHisFragMent.setArguments(bundle);
            onLineHisFragMent.setHelper(mChatHelper);
            mFragments.add(onLineHisFragMent);
        }
        // The limit equals the tab count, so all five fragments stay alive while the user switches
        // tabs.
        mFragmentViewPager.setOffscreenPageLimit(mTitles.length);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setViewPager(mFragmentViewPager);
        mSlidingTabLayout.setOnTabSelectListener(this);
        // Applied after the adapter is set, so the requested starting tab exists.
        mFragmentViewPager.setCurrentItem(position);
    }
}
