/*
 * Hosts the advanced report query as a two-page pager: FragmentSpecificReport on page 0 and
 * FragmentBatchReport on page 1, both given the hospital vo from the intent. Two tab labels jump
 * between the pages, and tv_flag slides under them as the pager scrolls. When the "guide_report"
 * preference does not hold "1", a guide runs after the first layout in a fixed order. It
 * highlights the first tab, then the second tab, then moves to page 1 and hands over to that
 * fragment's own guide.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.report.FragmentBatchReport;
import com.dallavan.hcn.pub.fragment.report.FragmentSpecificReport;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.HistoryReportQueryComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SpecificReportQueryComponent;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HistoryReportActivity extends BaseActivity {
    private ViewPager mViewPager;
    private View tv_flag;
    private TextView tv_indicator1, tv_indicator2;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Despite its name, this holds half the screen width in pixels, which is the width of one tab
     * and of the tv_flag indicator.
     */
    private int screenWidth;
    public RelativeLayout rl_parent;
    private HosVo hosVo;
    WheelMain wheelMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report);
        findView();
    }

    @Override
    public void findView() {
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findActionBar();
        actionBar.setTitle("高级查询");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Swaps the ViewPager's private mScroller for a ViewPagerScroller through reflection. If
        // the field can't be found or set, the error is printed and the pager keeps its default
        // scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
            mScroller.set(mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));

        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams lp = tv_flag.getLayoutParams();
        // With a 1080-pixel-wide screen this is 540, so the indicator covers exactly one of the
        // two tabs.
        screenWidth = AppApplication.getWidthPixels() / 2;
        lp.width = screenWidth;

        FragmentBatchReport fbr = new FragmentBatchReport();
        FragmentSpecificReport fsr = new FragmentSpecificReport();

        // One Bundle carrying the hospital vo is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", hosVo);
        fbr.setArguments(bundle);
        fsr.setArguments(bundle);

        // Order matters: page 0 is the specific-report fragment and page 1 the batch-report one.
        // The tab click listeners, the page callbacks and the cast of index 1 in the guide all
        // rely on it.
        mFragments.add(fsr);
        mFragments.add(fbr);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

        // The guide runs unless the "guide_report" preference holds "1".
        if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide_report")) || !"1".equals(TPreferences.getInstance().getStringData("guide_report"))) {
            // Waits for a layout pass so the tab views have their on-screen positions before the
            // guide highlights them.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("ResourceType")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the guide starts only once.
                    // removeOnGlobalLayoutListener exists from Jelly Bean on, and older versions
                    // use removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showBatchReportQueryComponent();
                }
            });
        }
    }

    /**
     * First guide step: dims the screen at alpha 150 and highlights tv_indicator1 with
     * SpecificReportQueryComponent. Dismissing it starts the second step.
     */
    public void showBatchReportQueryComponent() {
        if (tv_indicator1 != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(tv_indicator1)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    showHistoryReportQueryComponent();
                }
            });

            builder.addComponent(new SpecificReportQueryComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(this);
        }
    }

    /**
     * Second guide step, on tv_indicator2. When it is dismissed, the pager jumps to page 1 without
     * animation and FragmentBatchReport continues with its own guide.
     */
    public void showHistoryReportQueryComponent() {
        if (tv_indicator2 != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(tv_indicator2)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    mViewPager.setCurrentItem(1, false);
                    ((FragmentBatchReport) mFragments.get(1)).showGuide();
                }
            });

            builder.addComponent(new HistoryReportQueryComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(this);
        }
    }

    /**
     * Tab click handler that jumps straight to its page without the smooth scroll.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (arg0 == 0) {
                ViewHelper.setTranslationX(tv_flag, screenWidth * arg1);
            }

            if (arg0 == 1) {
                ViewHelper.setTranslationX(tv_flag, screenWidth);
            }
        }

        @Override
        public void onPageSelected(int arg0) {


            switch (arg0) {
                case 0:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case 1:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.gray_text));
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }
}
