/*
 * Shows why a relative's verification failed and lets the user retry it. logicData copies the
 * launching Intent's extras into the fields and fills tv_reason. The tv_complete click later sends
 * the same values to LSeaAuthFActivity in a Bundle. The left title icon only closes the screen.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 家属上传结果失败，点击重新上传Activity
 */
public class LSeaFailureFActivity extends LSeaActionBarActivity {

    /**
     * tv_reason shows the failure text and tv_complete starts the retry.
     */
    private TextView tv_complete, tv_reason;

    /**
     * These fields are filled once in logicData and forwarded unchanged by the retry click; des is
     * only displayed and is not forwarded.
     */
    private String sdCerttp;
    private String idCard;
    private String nmPernSect;
    private int fgIdtstatus;
    private String des;
    private String idPernrl;
    private String idPern;

    /**
     * 页面统计，声明周期方法
     */
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart here must match the one given to onPageEnd in onPause
        // so the analytics library can pair the two calls.
        MobclickAgent.onPageStart("AI_Failure_friends");
        MobclickAgent.onResume(this);
    }

    /**
     * 页面统计，声明周期方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Failure_friends");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友认证");
        setContentView(R.layout.activity_lsea_failure_f);
    }

    @Override
    protected void findViews() {
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
    }

    @Override
    protected void addListener() {
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Every value is sent under the same key it was read from in logicData, so the
                // retry screen receives the same keys this screen was given.
                bundle.putInt("fgIdtstatus", fgIdtstatus);
                bundle.putString("sdCerttp", sdCerttp);
                bundle.putString("nmPernSect", nmPernSect);
                bundle.putString("idCard", idCard);
                bundle.putString("idPern", idPern);
                bundle.putString("idPernrl", idPernrl);
                openActivity(LSeaAuthFActivity.class, bundle);
            }
        });
    }

    @Override
    protected void logicData() {
        sdCerttp = getIntent().getStringExtra("sdCerttp");//证件类型
        idCard = getIntent().getStringExtra("idCard");//证件编号
        nmPernSect = getIntent().getStringExtra("nmPernSect");//证件姓名
        idPernrl = getIntent().getStringExtra("idPernrl");
        // When the extra is absent the status becomes -1, and the retry click passes that -1 on.
        fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);//认证状态
        des = getIntent().getStringExtra("des");
        idPern = getIntent().getStringExtra("idPern");
        // An empty des shows a fixed generic message; any other value is shown after the "失败原因:"
        // prefix.
        if (des.equals("")) {
            tv_reason.setText("失败原因:您亲友的信息填写有误，检查一下是不是填错了。");
        } else {
            tv_reason.setText("失败原因:" + des);
        }


    }

}
