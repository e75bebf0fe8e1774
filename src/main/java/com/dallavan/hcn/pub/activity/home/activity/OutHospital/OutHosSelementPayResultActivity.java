/*
 * Result screen for a settlement payment, driven by the resultCode extra: "1" shows success, "2" a
 * pending state and "0" a failure, each with its own icon and button label. Any other value, or a
 * missing extra, leaves the shared layout as inflated. onCreate reads the extra before initView
 * and findView, since both the display and the later click handling branch on it. The button's
 * target follows the same three codes.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;

/**
 * 支付结果页
 *
 */
public class OutHosSelementPayResultActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;

    private String resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_out_hos_selement_result);
        resultCode = getIntent().getStringExtra("resultCode");
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {
        if (resultCode != null) {
            // The null check comes first, so a missing extra reaches none of the branches instead
            // of throwing on equals.
            if (resultCode.equals("2")) {
                tv_title.setText("支付处理中");
                tv_content.setText("请稍后查询支付结果...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                // On success the pay screen is also closed, so going back from here skips it; the
                // other codes do not close it here.
                ActivityManager.getInstance().finish(NewOutHosSettlementPayActivity.class);
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("返回住院服务主页");
            } else if (resultCode.equals("0")) {
                tv_title.setText("支付失败");
                tv_content.setText("支付失败，请重新支付");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重新支付");
            }
        }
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
                // A null resultCode matches none of the cases and the button does nothing.
                if ("1".equals(resultCode)) {
                    // Success leads to the inpatient service main page and pending leads to the
                    // transaction records; both also close this screen.
                    startActivity(new Intent(baseContext, InHosServiceMainActivity.class));
                    finish();
                } else if ("2".equals(resultCode)) {
                    startActivity(new Intent(baseContext, TransactionRecordActivity.class));
                    finish();
                } else if ("0".equals(resultCode)) {
                    // Failure only closes this screen, returning to the activity beneath it.
                    finish();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void setClick() {
    }

}
