/*
 * Shows three guide pages in a ViewPager, and goIn then either opens the main tab screen or just
 * closes, depending on the launch flag. Each page is registered through addGuide, which records
 * its root id and child ids so the ParallaxTransformer can slide those children at decreasing
 * speeds during swipes. A confirm dialog leads to a phone-state permission request with code 100.
 * Its result comes back through onRequestPermissionsResult and PermissionRequest to the annotated
 * handlers.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TouristsAdapter;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import zzj.library.PermissionRequest;

public class GuideActivity extends BaseActivity {
    public final float PARALLAX_COEFFICIENT = 1.2f;
    public final float DISTANCE_COEFFICIENT = 0.5f;
    public ViewPager mPager;
    public TouristsAdapter adapter;
    private RxPermissions rxPermissions;
    /**
     * Read from the launch intent's "flag" extra, with 1 as the default; goIn acts only on 1 or 2.
     */
    public int flag = 1;
    /**
     * Maps a page's root view id to the ids of the children that the transformer moves; addGuide
     * fills it.
     */
    public SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<>();

    @Override
    public void findView() {

    }

    /**
     * Flag 1 stores "first" = "1" in preferences, starts MainTabActivity and closes; flag 2 only
     * closes; any other value leaves the activity open.
     */
    public void goIn() {
        if (flag == 1) {
            TPreferences.getInstance().setStringData("first", "1");
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        } else if (flag == 2) {
            finish();
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        int mTotalScrollWidth;
        int mPageWidth;
        ArgbEvaluator mColorEvaluator;

        @TargetApi(11)
        public GuidePageChangeListener() {
        }

        @Override
        @TargetApi(11)
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class ParallaxTransformer implements ViewPager.PageTransformer {
        float parallaxCoefficient;
        float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        // 添加自定义动画
        @TargetApi(11)
        @Override
        public void transformPage(View view, float position) {
            // Worked example: a 1080 px page gives parallax 1296. At position 0.5 the children
            // move 648, 324, 162, 81 and 40.5 px. At position 0, the settled page, all of them sit
            // at 0.
            float parallax = view.getWidth() * parallaxCoefficient;
            ViewGroup vg = (ViewGroup) view; // view是ViewPager的子view，也就是一个Fragment的布局

            int[] animateViewIds = mLayoutViewIdsMap.get(vg.getChildAt(0).getId());
            if (animateViewIds == null || animateViewIds.length <= 0) {
                return;
            }
            for (int id : animateViewIds) {
                View animateView = view.findViewById(id);
                if (animateView != null) {
                    animateView.setTranslationX(parallax * position);
                }
                // Scaled even when the view is not found, so each child's shift depends on its
                // index in the id array.
                parallax *= distanceCoefficient;
            }
        }
    }

    private void addGuide(BaseGuideFragment guide) {
        adapter.addItem(guide);
        // Without this entry the transformer returns early for the page and leaves its children
        // unshifted.
        mLayoutViewIdsMap.put(guide.getRootViewId(), guide.getChildViewIds());
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by their integer tag, which is compared with the layout ids.
            int tag = (int) v.getTag();
            switch (tag) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    // Code 100 must match the annotated handlers and
                    // GuideActivity$$PermissionProxy, or the result never reaches them.
                    PermissionRequest.requestPermissions(GuideActivity.this, 100, Manifest.permission.READ_PHONE_STATE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        rxPermissions = new RxPermissions(this);
        flag = getIntent().getIntExtra("flag", 1);
        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new TouristsAdapter(getSupportFragmentManager());
        // Pages are added in display order and before setAdapter, so the adapter and the id map
        // are complete when the pager first asks for pages.
        addGuide(new FirstGuideFragment());
        addGuide(new SecondGuideFragment());
        addGuide(new ThirdGuideFragment());
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(1); // 某页面时，只预加载前一页和后一页，太多了会影响性能
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT,
                DISTANCE_COEFFICIENT));
    }

    public void showPermissionRequest() {

            // Each key joins a view id and a name as "id:name", and each value is the text that
            // view shows; the content text names the app through getAppName.
            Map<String, String> textMap = new HashMap<>();
            textMap.put(R.id.tv_cancel + ":tv_cancel", "取消");
            textMap.put(R.id.tv_confirm + ":tv_confirm", "确定");
            textMap.put(R.id.tv_title + ":tv_title", "温馨提示");
            textMap.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用以下相关权限，您是否同意？您也可以在\"设置>\"应用>\"权限\"中配置权限。");
            isVisitor = IsVisitor.getIsVisitroInstance();
            isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, textMap, isVisitorOnclick);
            isVisitor.showDialog();
    }

    @PermissionGranted(100)
    public void permissiongranted() {
    }

    @PermissionDenied(100)
    public void permissiondenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionRequest uses the result to call permissiongranted or permissiondenied for code
        // 100.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loginDiglog(Intent intent) {

    }
}
