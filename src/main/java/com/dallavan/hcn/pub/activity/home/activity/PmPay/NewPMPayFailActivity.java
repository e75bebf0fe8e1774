/*
 * Shows a fixed payment-exception screen telling the user that the hospital could not be reached
 * and that money already paid is refunded at the hospital window. It reuses the result layout,
 * fills it in findView after initView has looked up the views, and reads no intent data.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

/**
 * 支付结果
 */
public class NewPMPayFailActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_back;
    private TextView tv_title, tv_content;
    private Button bt_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {
        // findView must run after initView, because it writes into the views that initView looks
        // up.
        tv_title.setText("支付异常");
        tv_content.setText(new SpanUtils().append("支付异常，与医院失联了!").append("\n已支付金额，请到医院窗口办理退款").setForegroundColor(baseContext.getResources().getColor(R.color.gray_99)).create());
        imageview.setImageResource(R.drawable.icon_common_fail);
        // The result button is hidden, so tv_back is the visible way out; its click listener stays
        // attached.
        bt_result.setVisibility(View.GONE);
    }

    private void setClick() {


    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_result = (Button) findViewById(R.id.bt_result);
        tv_back = (TextView) findViewById(R.id.tv_back);

        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result:
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
                finish();
                break;
            case R.id.tv_back:
                Intent mIntent = new Intent(baseContext, MainTabActivity.class);
                // tv_back sends this app-defined action as a broadcast, then opens MainTabActivity
                // and closes this screen.
                sendBroadcast(new Intent("com.dallavan.hcn.pub.sign.action"));
                startActivity(mIntent);
                finish();
                break;
            default:
                break;
        }
    }


}
