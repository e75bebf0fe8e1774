/*
 * Full-screen pager of network images, each page showing a tiled watermark behind the image,
 * opened at a chosen index. The "key1" extra supplies a String[] of URLs and "key3" supplies the
 * starting index. Every page is inflated up front and kept in pageview, and the adapter adds and
 * removes those same views. Tapping textview1 on any page closes the screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalroro.android.common.widget.ScaleImageview;
import com.app.tanklib.AppContext;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.WaterMarkBg;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

//viewpager加载水印图片
public class NewViewpagerWaterImageActivity extends XBaseActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private TextView textview1;
    private ScaleImageview imageview;
    private FrameLayout bg;
    private int position;
    /**
     * One inflated page per URL, in URL order; the adapter indexes into it by page position.
     */
    private ArrayList<View> pageview = new ArrayList<>();
    private String[] urlList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_image);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        inflater = getLayoutInflater();
        initData();

    }

    private void initData() {
        // getExtras must be non-null, and "key1" must hold a serialized String[] or the cast
        // fails.
        urlList = (String[]) getIntent().getExtras().getSerializable("key1");
        // Defaults to 0 when "key3" is absent.
        position = getIntent().getExtras().getInt("key3");


        if (urlList != null && urlList.length > 0) {
            pageview = new ArrayList<>();
            // The limit equals the page count, so no built page falls outside ViewPager's
            // offscreen range and all stay attached.
            viewPager.setOffscreenPageLimit(urlList.length);
            for (int i = 0; i < urlList.length; i++) {
                // The same layout is inflated for each URL; textview1, imageview and bg are
                // reassigned on every pass, so after the loop they refer to the last page.
                View layout = inflater.inflate(R.layout.aaa_activity_water_image, null);
                textview1 = (TextView) layout.findViewById(R.id.textview1);
                imageview = (ScaleImageview) layout.findViewById(R.id.imageview);
                bg = (FrameLayout) layout.findViewById(R.id.bg);
                textview1.setOnClickListener(this);
                BitmapUtil.showNetWorkImage(baseContext, imageview, urlList[i], R.drawable.appeal_hold);
                List<String> values = new ArrayList<>();
                values.add("仅供家医签约查看,");
                values.add("他用无效。");
                // Same two-line watermark text and parameters as NewWaterImageActivity, set as the
                // background of each page's container.
                bg.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), values, -30, 12));
                pageview.add(layout);
            }
        }

        // viewpager加载adapter
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Zero when urlList was null or empty, leaving the pager blank.
                return pageview.size();
            }

            @Override
            public Object instantiateItem(View container, final int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps the index into the valid page range, so an out-of-range "key3" still
        // shows a page.
        viewPager.setCurrentItem(position);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview1:
                this.finish();
                break;
        }
    }

    @Override
    public void findView() {

    }

    @Override
  public void onDestroy() {
    super.onDestroy();

  }
}
