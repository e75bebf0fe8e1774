/*
 * Shows the user's saved items in seven swipeable pages: doctors, hospitals, diseases, medicines,
 * news, activities and lectures, with a row of tab labels and a sliding underline. onCreate sets
 * up the action bar, then initIDListener wires the tabs in the same order as the pages in
 * mFragments, so a tab's index is its page's index. initViewPager swaps in a custom scroller and
 * sizes the underline to one seventh of the screen, then initFragment gives each page its own
 * loading dialog and installs the adapter. Page scrolls move the underline through
 * MyOnPageChangeListener, and each page selection recolours the tabs through changeTab.
 */
package com.dallavan.hcn.pub.activity.my.collectionmanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMActivityFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDiseaseFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDoctorFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMHospitalFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMLectureFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMMedicineFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewsFragment;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, but it still works as a standalone screen built entirely by onCreate.
 */
@Deprecated
public class CollectionManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The underline under the tabs. Its width is set in initViewPager, and it is moved only by
     * horizontal translation in onPageScrolled.
     */
    private View v_flag;

    private ViewPager vp_viewpager;
    /**
     * The list order is the page order: getItem returns mFragments.get(i), so index i must match
     * tab i in tabViews.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;

    /**
     * Despite the name, this holds the underline width (one seventh of the display), which is also
     * the distance the underline moves per page.
     */
    private int screenWidth;

    private TextView tv_doctor, tv_hospital, tv_disease, tv_medicine, tv_news, tv_activity, tv_lecture;

    /**
     * Ordered doctor, hospital, disease, medicine, news, activity, lecture, the same order as
     * mFragments, so changeTab can highlight by page index.
     */
    private List<TextView> tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectionmanage);
        findView();
        initIDListener();
    }

    /**
     * Must run after findView and before any paging, because it finds all views, builds tabViews
     * and then calls initViewPager, which needs v_flag and vp_viewpager.
     */
    private void initIDListener() {
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        tv_disease.setOnClickListener(this);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_doctor.setOnClickListener(this);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_hospital.setOnClickListener(this);
        tv_medicine = (TextView) findViewById(R.id.tv_medicine);
        tv_medicine.setOnClickListener(this);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_news.setOnClickListener(this);
        tv_lecture = (TextView) findViewById(R.id.tv_lecture);
        tv_lecture.setOnClickListener(this);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_activity.setOnClickListener(this);

        v_flag = findViewById(R.id.v_flag);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        tabViews = new ArrayList<>();
        tabViews.add(tv_doctor);
        tabViews.add(tv_hospital);
        tabViews.add(tv_disease);
        tabViews.add(tv_medicine);
        tabViews.add(tv_news);
        tabViews.add(tv_activity);
        tabViews.add(tv_lecture);
        // Each index matches the tab's place in tabViews and the page's place in mFragments.
        // Setting a listener here replaces the one set above, since a View keeps a single click
        // listener.
        tv_doctor.setOnClickListener(new MyOnClickListener(0));
        tv_hospital.setOnClickListener(new MyOnClickListener(1));
        tv_disease.setOnClickListener(new MyOnClickListener(2));
        tv_medicine.setOnClickListener(new MyOnClickListener(3));
        tv_news.setOnClickListener(new MyOnClickListener(4));
        tv_activity.setOnClickListener(new MyOnClickListener(5));
        tv_lecture.setOnClickListener(new MyOnClickListener(6));
        initViewPager();
    }

    /*
    * 点击标签切换到对应页面
    * */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * The page index this tab jumps to, fixed at construction.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * Passing false makes the jump immediate with no scroll animation, so onPageScrolled sees
         * no in-between offsets for a tab tap.
         */
        @Override
        public void onClick(View v) {
            /*点击切换对应界面*/
            vp_viewpager.setCurrentItem(index, false);

        }
    }

    /**
     * Runs the scroller swap and the underline sizing before initFragment installs the adapter, so
     * the underline width is known before the first scroll callback.
     */
    private void initViewPager() {
        //通过反射替换ViewPager的Scroller
        try {
            Field mField;
            // The ViewPager keeps its scroller in a private field named "mScroller". If the field
            // is missing or cannot be set, the exception is printed and the default scroller stays
            // in use.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(vp_viewpager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer division sets the width. On a 1080-pixel-wide display, 1080 / 7 = 154 px per
        // tab.
        ViewGroup.LayoutParams lp1 = v_flag.getLayoutParams();
        //宽度为屏幕宽度的七分之一
        lp1.width = AppApplication.getWidthPixels() / 7;
        screenWidth = lp1.width;

        initFragment();
    }

    /**
     * Builds the seven page fragments, each with its own loading dialog that the fragment opens
     * and closes through startRefresh and stopRefresh callbacks. It then fills mFragments and
     * attaches the adapter.
     */
    private void initFragment() {
        final CMDoctorFragment doctorFragment = new CMDoctorFragment();
        // The dialog is made up front but only shown when the fragment calls startRefresh.
        // stopRefresh hands it to closeLoadingDialog, which cancels it.
        final CustomProgressDialog customProgressDialogDoc = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);

        doctorFragment.setListener(new CMDoctorFragment.CMDoctorListener() {
            @Override
            public void startRefresh() {
                customProgressDialogDoc.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogDoc);
            }
        });


        final CMHospitalFragment hospitalFragment = new CMHospitalFragment();
        final CustomProgressDialog customProgressDialogHos = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        hospitalFragment.setListener(new CMHospitalFragment.CMHospitalListener() {
            @Override
            public void startRefresh() {
                customProgressDialogHos.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogHos);
            }
        });
        final CMDiseaseFragment diseaseFragment = new CMDiseaseFragment();
        final CustomProgressDialog customProgressDialogDis = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        diseaseFragment.setListener(new CMDiseaseFragment.CMDiseaseListener() {
            @Override
            public void startRefresh() {
                customProgressDialogDis.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogDis);
            }
        });
        final CMMedicineFragment medicineFragment = new CMMedicineFragment();
        final CustomProgressDialog customProgressDialogMed = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        medicineFragment.setListener(new CMMedicineFragment.CMMedicineListener() {
            @Override
            public void startRefresh() {
                customProgressDialogMed.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogMed);
            }
        });
        final CMNewsFragment newsFragment = new CMNewsFragment();
        final CustomProgressDialog customProgressDialogNews = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        newsFragment.setListener(new CMNewsFragment.CMNewsListener() {
            @Override
            public void startRefresh() {
                customProgressDialogMed.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogMed);
            }
        });
        final CMActivityFragment activityFragment = new CMActivityFragment();
        final CustomProgressDialog customProgressDialogAc = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        activityFragment.setListener(new CMActivityFragment.CMActivityListener() {
            @Override
            public void startRefresh() {
                customProgressDialogAc.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogAc);
            }
        });
        final CMLectureFragment lectureFragment = new CMLectureFragment();
        final CustomProgressDialog customProgressDialogLec = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
        lectureFragment.setListener(new CMLectureFragment.CMLectureListener() {
            @Override
            public void startRefresh() {
                customProgressDialogLec.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogLec);
            }
        });
        // The add order fixes each page's index and has to stay in step with tabViews and with the
        // indices given to MyOnClickListener.
        mFragments.add(doctorFragment);
        mFragments.add(hospitalFragment);
        mFragments.add(diseaseFragment);
        mFragments.add(medicineFragment);
        mFragments.add(newsFragment);
        mFragments.add(activityFragment);
        mFragments.add(lectureFragment);

        // The adapter hands back the instances built above instead of creating new ones, so the
        // listeners set on them stay attached.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        vp_viewpager.setAdapter(mAdapter);
        // A limit of 7 is at least the 6 neighbours any page can have among seven pages, so every
        // fragment stays alive while the user switches tabs.
        vp_viewpager.setOffscreenPageLimit(7);
        vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on the doctor page, index 0.
        vp_viewpager.setCurrentItem(0);
    }

    /**
     * Moves the underline while pages scroll and recolours the tabs when a page is selected.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the index of the left page in view and positionOffset is how far it has
            // scrolled toward the next, from 0 to 1. For positions 0 to 5 the translation is
            // screenWidth × (position + offset). With a 154 px underline at position 2 and offset
            // 0.5, that gives 154 × 2.5 = 385 px. Branch 0 is the same formula with position 0.
            if (position == 0) {
                ViewHelper.setTranslationX(v_flag, screenWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(v_flag, screenWidth * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(v_flag, screenWidth * (position + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(v_flag, screenWidth * (position + positionOffset));
            }
            if (position == 4) {
                ViewHelper.setTranslationX(v_flag, screenWidth * (position + positionOffset));
            }
            if (position == 5) {
                ViewHelper.setTranslationX(v_flag, screenWidth * (position + positionOffset));
            }
            // On the last page there is no next page to scroll toward, so the offset is left out
            // and the underline rests at 6 × 154 = 924 px on a 1080-pixel-wide display.
            if (position == 6) {
                ViewHelper.setTranslationX(v_flag, screenWidth * position);
            }

        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the newly selected page index, which is also the tab index in tabViews.
            changeTab(arg0);
        }

    }

    /**
     * Called from onCreate before initIDListener. It only sets the action bar title and the back
     * action.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("收藏管理");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });

    }

    /**
     * Maps each tab id to its page index with the default scroll animation, following the same
     * order as mFragments.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity:
                vp_viewpager.setCurrentItem(5);
                break;

            case R.id.tv_disease:
                vp_viewpager.setCurrentItem(2);
                break;
            case R.id.tv_doctor:
                vp_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_hospital:
                vp_viewpager.setCurrentItem(1);
                break;
            case R.id.tv_lecture:
                vp_viewpager.setCurrentItem(6);
                break;
            case R.id.tv_medicine:
                vp_viewpager.setCurrentItem(3);
                break;
            case R.id.tv_news:
                vp_viewpager.setCurrentItem(4);
                break;

        }
    }

    /**
     * Walks all entries of tabViews, giving the selected index the highlight colour and every
     * other tab the plain text colour. An index outside 0 to 6 leaves every tab plain.
     */
    public void changeTab(int tabIndex) {
        for (int ix = 0; ix < tabViews.size(); ix++) {
            if (tabIndex == ix)
                tabViews.get(ix).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            else
                tabViews.get(ix).setTextColor(getResources().getColor(R.color.black_text));
        }
    }

    /**
     * Accepts null and does nothing then. Otherwise it cancels the given dialog, which also
     * dismisses it.
     */
    public void closeLoadingDialog(CustomProgressDialog customProgressDialog) {
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }
}
