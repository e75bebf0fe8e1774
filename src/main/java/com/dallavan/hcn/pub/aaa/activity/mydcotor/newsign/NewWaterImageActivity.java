/*
 * Shows one network image from the URL array in the "key1" extra, chosen by the "key3" index, over
 * a tiled watermark background. Tapping textview1 closes the screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.os.Bundle;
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

//加载水印图片
public class NewWaterImageActivity extends XBaseActivity implements View.OnClickListener {
    private TextView textview1;
    private ScaleImageview imageview;
    private FrameLayout bg;
    private int position;
    private String[] urlList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_water_image);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        initView();
    }

    private void initView() {
        textview1 = (TextView) findViewById(R.id.textview1);
        imageview = (ScaleImageview) findViewById(R.id.imageview);
        bg = (FrameLayout) findViewById(R.id.bg);
        // Tapping textview1 is the only way this screen closes itself.
        textview1.setOnClickListener(this);
        initData();

    }

    private void initData() {
        // getExtras must be non-null, and "key1" must hold a serialized String[] or the cast
        // fails.
        urlList = (String[]) getIntent().getExtras().getSerializable("key1");
        // Defaults to 0; an index at or past the array length throws
        // ArrayIndexOutOfBoundsException on the next lookup.
        position = getIntent().getExtras().getInt("key3");
        // With a null or empty array, neither the image nor the watermark is set.
        if (urlList != null && urlList.length > 0) {
                BitmapUtil.showNetWorkImage(baseContext,imageview,urlList[position],R.drawable.appeal_hold);
            List<String> values = new ArrayList<>();
            values.add("仅供家医签约查看,");
            values.add("他用无效。");
            // Same watermark text and parameters as the pager version, drawn as the background of
            // the bg container.
            bg.setBackgroundDrawable(new WaterMarkBg(AppContext.getContext(), values, -30, 12));
        }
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

}
