/*
 * Full-screen splash that shows the first cached banner for "0101" with a five-second countdown,
 * then moves on. If there is no cached banner or its image file is missing, it moves on at once.
 * Moving on opens the main tabs when a user is logged in, otherwise the login screen, and finishes
 * this activity. Tapping the image opens BannerActivity and stops the countdown, and a RESULT_OK
 * return from it also moves on.
 */
package com.dallavan.hcn.pub.activity.app.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.File;
import java.util.List;

/**
 * 加载页
 */
public class LoadingBannerActivity extends Activity implements View.OnClickListener {
    private ImageView iv_network_load;
    private LinearLayout ll_skip;
    private TextView tv_time;
    private BannerVo bannerVo;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading_banner);
        findView();
    }

    public void findView() {
        iv_network_load = (ImageView) findViewById(R.id.iv_network_load);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Only the first entry of the list is used.
        List<BannerVo> list = LocalDataUtil.getInstance().getBannerList("0101");
        if (list != null && list.size() > 0) {
            bannerVo = list.get(0);
            String filePath = BitmapUtil.getBannerImagePath(bannerVo.fileId + "");
            File file = new File(filePath);
            if (file.exists()) {
                // The image is decoded with sampling to fit 720 by 1280 pixels.
                iv_network_load.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(filePath, 720, 1280));
                // Ticks every millisecond for 5000 ms. With l = 4990 the label shows (4990 + 15) /
                // 1000 = 5, and it shows 0 once l drops below 985.
                timer = new CountDownTimer(5000, 1) {
                    @Override
                    public void onTick(long l) {
                        tv_time.setText("" + (l + 15) / 1000);
                    }

                    @Override
                    public void onFinish() {
                        redirectTo();
                    }
                };
                timer.start();
            } else {
                redirectTo();
            }
        } else {
            redirectTo();
        }
        // These listeners are set even when redirectTo has already run and the activity is
        // finishing.
        ll_skip.setOnClickListener(this);
        iv_network_load.setOnClickListener(this);
    }

    public void redirectTo() {
        if (AppApplication.loginUserVo != null)
            startActivity(new Intent(this, MainTabActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_skip:
                redirectTo();
                break;
            case R.id.iv_network_load:
                if (bannerVo != null) {
                    // Other link types ignore the tap, and the countdown keeps running.
                    if (bannerVo.linkType.equals("01") || bannerVo.linkType.equals("03") || bannerVo.linkType.equals("04")) {
                        if (timer != null)
                            timer.cancel();
                        Intent intent = new Intent(this, BannerActivity.class);
                        intent.putExtra("vo", bannerVo);
                        // onActivityResult does not check the request code 1, only the result
                        // code.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BannerActivity sets RESULT_OK when it closes through its back handling. Any other
        // result, such as a plain back press on a "03" banner, leaves this screen open with its
        // timer already cancelled.
        if (resultCode == RESULT_OK) {
            redirectTo();
        }
    }
}
