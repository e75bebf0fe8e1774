/*
 * Hosts five FragmentOrder tabs in a ViewPager, one for each state value -1, 10, 20, 30 and 40,
 * with a header row and a sliding indicator. Header clicks and page swipes both end in changeTab,
 * which marks the header as selected and moves the pager. Fragments call refreshOtherFragment to
 * reload every tab except one state, and an ACTION_REFRESH broadcast reloads all of them. Activity
 * results are forwarded to the fragment currently on screen.
 */
package com.ralvomex.mall.view.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.MallDetailAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * Key1: 默认Tab
 */

public class MallOrderAct extends MallBaseActivity implements View.OnClickListener {

    private ViewPager mPager;

    /**
     * Tab indicator, one fifth of the screen wide, moved sideways in onPageScrolled.
     */
    private View mall_order_flag;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver only reloads tabs
     * while this activity exists.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";

    /**
     * The index into this array matches the index into the states array, the pager position and
     * mFragments.
     */
    final int[] tabIds = {R.id.order_tab_1, R.id.order_tab_2, R.id.order_tab_3,
        R.id.order_tab_4, R.id.order_tab_5};

    private List<FragmentOrder> mFragments = new ArrayList<>();

    private int lastId, state;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_REFRESH is in the filter, and it reloads every tab through the same
            // pull-down path the user triggers.
            switch (action) {
                case ACTION_REFRESH:
                    for (FragmentOrder order : mFragments) {
                        order.onPullDownToRefresh(order.getRecyclerView());
                    }
                    break;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order);
        initUI();
        // Here "Key1" holds a starting tab index from 0 to 4, while onBackPressed reads the same
        // key as a boolean.
        state = getIntent().getIntExtra("Key1", 0);
        // This must come after initUI, because the pager gets its adapter there.
        mPager.setCurrentItem(state);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH);
        registerReceiver(mReceiver, filter);
    }

    private void initUI() {
        addActionBar("我的订单");

        mPager = $(R.id.mall_order_pager);
        mall_order_flag = $(R.id.mall_order_flag);
        mall_order_flag.getLayoutParams().width = getScreenWidth(mContext) / 5;

        // Each fragment gets its state in "Key1"; FragmentOrder uses it as the list filter, and
        // refreshOtherFragment uses it as the tab's identity.
        int[] states = {-1, 10, 20, 30, 40};
        for (int i=0; i < states.length; i++) {
            FragmentOrder order = new FragmentOrder();
            Bundle bundle = new Bundle();
            bundle.putInt("Key1", states[i]);
            order.setArguments(bundle);
            mFragments.add(order);
            // Binds header i to this activity's onClick.
            $(tabIds[i], this);
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the finger; for example, position 1 with offset 0.5 and a
                // width w moves it 1.5w, halfway between the second and third headers.
                ViewHelper.setTranslationX(mall_order_flag, (position + positionOffset) * mall_order_flag.getWidth());
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(tabIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // A limit equal to the tab count keeps every page's fragment alive, so the refresh calls
        // can reach each recycler view.
        mPager.setOffscreenPageLimit(mFragments.size());
        // Selects the first header; onCreate then moves to the tab given in "Key1".
        changeTab(tabIds[0]);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked header to its page; the resulting onPageSelected then updates the
        // header selection through changeTab.
        for (int i=0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                mPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Marks only the header with the given id as selected and moves to its index; an id not in
     * tabIds leaves the position at 0.
     */
    private boolean changeTab(int id) {
        if (lastId == id) {
            return false;
        }
        int position = 0;
        for (int i=0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                position = i;
            }
            $(tabIds[i]).setSelected(tabIds[i] == id);
        }
        mPager.setCurrentItem(position);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the visible fragment, which is the tab that opened the detail unless
        // the user has since changed tabs.
        mFragments.get(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads every tab whose state differs from the argument; for example, 20 reloads the -1, 10,
     * 30 and 40 tabs, and -2 matches none, so all five reload.
     */
    public void refreshOtherFragment(int state) {
        for (FragmentOrder order : mFragments) {
            if (state == order.getArguments().getInt("Key1")) {
                continue;
            }
            order.onPullDownToRefresh(order.getRecyclerView());
        }
    }

    @Override
    public void onBackPressed() {
        // When the "Key1" boolean extra is true, back goes to MallDetailAct through
        // ActivityManager instead of the normal back.
        if (getIntent().getBooleanExtra("Key1", false)) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            sendBroadcast(new Intent("Key1"));
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
