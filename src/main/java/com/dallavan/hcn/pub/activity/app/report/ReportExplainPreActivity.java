/*
 * Shows a report-explanation picture full size in a zoomable view. findView reads the
 * ReportExplainVo passed as the "vo" extra and sets the bar title to its instructionTitle plus
 * "预览". It then asks BitmapUtil to load the server picture into the plain iv_explain ImageView.
 * initData moves the bitmap from that view into ziv_imageview, and when no bitmap is there yet,
 * the handler keeps checking until one appears.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.ZoomImageView;

/**
 * 放大显示报告说明图片
 * Activity
 */
public class ReportExplainPreActivity extends BaseActivity {
    private ImageView iv_explain;
    private Bitmap bitmap;
    private ZoomImageView ziv_imageview;
    private ReportExplainVo vo;

    /**
     * Polls iv_explain. On each message it takes the bitmap if the view holds a BitmapDrawable.
     * While none is found it posts itself again 500 ms later, so checks run twice a second until a
     * bitmap turns up and is handed to the zoom view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (iv_explain.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) iv_explain.getDrawable()).getBitmap();
            }
            if (bitmap == null) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                ziv_imageview.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_explainpre);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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
        iv_explain = (ImageView) findViewById(R.id.iv_explain);
        ziv_imageview = (ZoomImageView) findViewById(R.id.ziv_imageview);
        vo = (ReportExplainVo) getIntent().getSerializableExtra("vo");
        actionBar.setTitle(vo.instructionTitle + "预览");
        BitmapUtil.showNetWorkImage(baseContext, iv_explain, "http://hospital.example/hcn-web/upload/" + vo.instructionPicture, 0);
    }

    public void initData() {
        bitmap = ((BitmapDrawable) iv_explain.getDrawable()).getBitmap();
        if (bitmap == null) {
            // An uptime of 0 is already in the past, so the first check is delivered at once
            // rather than after a delay.
            handler.sendEmptyMessageAtTime(0, 0);
        } else {
            ziv_imageview.setImageBitmap(bitmap);
        }
    }
}
