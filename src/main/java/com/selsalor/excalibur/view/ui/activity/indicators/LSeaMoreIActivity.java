/*
 * Shows saved indicator records as five pages in a ViewPager, under a row of five tab labels and a
 * header strip that changes with the tab. Tapping a label and swiping a page both go through
 * selectedTab, which rebuilds the header in ll_1 and highlights one label and its underline.
 * Labels, underlines, header layouts and pages therefore share one 0-to-4 index. logicData builds
 * the pages in that same order. When a screen started with request code 3 returns RESULT_OK, one
 * page is refreshed and a LSeaConstants.REFRESH broadcast is sent.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.LSeaFragmentAdapter;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordBreatheFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordHeartRateFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordPressureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordSugarFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordTemperatureFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LSeaMoreIActivity extends LSeaActionBarActivity {

    /**
     * tv_1 to tv_5 are the tab labels and v_1 to v_5 their underline views; index n in selectedTab
     * styles the label and underline numbered n+1.
     */
    private TextView tv_1; // 血压记录
    private TextView tv_2; // 血糖记录
    private TextView tv_3; // 心率记录
    private TextView tv_4; // 体温记录
    private TextView tv_5; // 呼吸频率记录
    private View v_1;
    private View v_2;
    private View v_3;
    private View v_4;
    private View v_5;
    /**
     * vp_1 holds the record pages; ll_1 is the header strip whose single child is swapped on every
     * tab change.
     */
    private ViewPager vp_1;
    private LinearLayout ll_1;

    private LSeaFragmentAdapter adapter = null;
    /**
     * The position of each fragment in this list is its page index.
     */
    private List<Fragment> fragments = null;
    private LSeaRecordPressureFragment pressureFragment;
    private LSeaRecordSugarFragment sugarFragment;
    private LSeaRecordHeartRateFragment heartRateFragment;
    private LSeaRecordTemperatureFragment temperatureFragment;
    private LSeaRecordBreatheFragment breatheFragment;

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计启动
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计暂停
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("指标记录");
        setContentView(R.layout.activity_lsea_more_i);
    }

    @Override
    protected void findViews() {
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        v_3 = findViewById(R.id.v_3);
        v_4 = findViewById(R.id.v_4);
        v_5 = findViewById(R.id.v_5);
        vp_1 = (ViewPager) findViewById(R.id.vp_1);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        // The header starts empty and hidden; the first selectedTab call fills it and makes it
        // visible.
        ll_1.removeAllViews();
        ll_1.setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        // The left title icon closes the screen.
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling is updated at once. If the page actually changes, onPageSelected then
                // calls selectedTab again with the same index, so the header is rebuilt a second
                // time with the same result.
                selectedTab(0);
                vp_1.setCurrentItem(0);
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(1);
                vp_1.setCurrentItem(1);
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(2);
                vp_1.setCurrentItem(2);
            }
        });
        tv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(3);
                vp_1.setCurrentItem(3);
            }
        });
        tv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(4);
                vp_1.setCurrentItem(4);
            }
        });

        // Keeps the tab styling in step when the user swipes; scroll progress and scroll state are
        // ignored.
        vp_1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                selectedTab(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void logicData() {
        // The first tab is styled before the adapter exists, since selectedTab touches only views.
        // The pager then starts on page 0, which matches that highlight.
        selectedTab(0);
        pressureFragment = new LSeaRecordPressureFragment();
        sugarFragment = new LSeaRecordSugarFragment();
        heartRateFragment = new LSeaRecordHeartRateFragment();
        temperatureFragment = new LSeaRecordTemperatureFragment();
        breatheFragment = new LSeaRecordBreatheFragment();

        // The order of these adds sets the page index: pressure, sugar, heart rate, temperature,
        // breathe. It must stay aligned with the tv_1 to tv_5 click handlers and the selectedTab
        // cases.
        fragments = new ArrayList<Fragment>();
        fragments.add(pressureFragment);
        fragments.add(sugarFragment);
        fragments.add(heartRateFragment);
        fragments.add(temperatureFragment);
        fragments.add(breatheFragment);
        adapter = new LSeaFragmentAdapter(getSupportFragmentManager(), fragments);
        vp_1.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK is handled. The "type" extra chooses the fragment to
        // refresh and defaults to -1 when absent, which matches no case, so nothing is refreshed
        // or broadcast.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", -1);
            Intent intent = new Intent(LSeaConstants.REFRESH);
            // Type numbering here is 0 pressure, 1 sugar, 2 temperature, 3 breathe, 4 heart rate.
            // This is the order LSeaAddIActivity uses for its indicator index, not the pager
            // order, where heart rate is page 2. Each case calls refresh on the fragment field set
            // in logicData, then sends the REFRESH broadcast.
            switch (type) {
                case 0:
                    pressureFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 1:
                    sugarFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 2:
                    temperatureFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 3:
                    breatheFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 4:
                    heartRateFragment.refresh();
                    sendBroadcast(intent);
                    break;
            }
        }
        // The base implementation runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each case clears ll_1, inflates a fresh header layout for its tab and shows ll_1. It then
     * gives the chosen label and underline colorPrimaryDark, while the other four labels get
     * ff333333 text and transparent underlines. For example, index 2 inflates
     * inflate_lsea_record_heart_rate and highlights tv_3 and v_3. Indexes outside 0 to 4 change
     * nothing.
     */
    private void selectedTab(int index) {
        switch (index) {
            case 0: {
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                // With a null parent, the layout root's own layout_width and layout_height are not
                // applied, and addView gives it ll_1's default layout params instead.
                View itemView = View.inflate(baseContext, R.layout.inflate_lsea_pressure_record,
                        null);
                ll_1.addView(itemView);

                tv_1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                v_1.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 1: {
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                View itemView = View.inflate(baseContext, R.layout.inflate_lsea_record_sugar, null);
                ll_1.addView(itemView);

                tv_2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                v_2.setBackgroundResource(R.color.colorPrimaryDark);
                v_1.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 2: {
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                View itemView = View
                        .inflate(baseContext, R.layout.inflate_lsea_record_heart_rate, null);
                ll_1.addView(itemView);

                tv_3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                v_3.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 3: {
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                View itemView = View
                        .inflate(baseContext, R.layout.inflate_lsea_record_temperature, null);
                ll_1.addView(itemView);

                tv_4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                v_4.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);
                break;
            }
            case 4: {
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                View itemView = View
                        .inflate(baseContext, R.layout.inflate_lsea_record_breathe, null);
                ll_1.addView(itemView);

                tv_5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                v_5.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);
                break;
            }
            default:
                break;
        }
    }

}
