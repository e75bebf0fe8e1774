/*
 * Failure screen for a settlement payment that got no answer from the hospital. It shows a fixed
 * title, a fail icon and a two-line message asking the user to claim a refund of the paid amount
 * at the hospital counter. It also hides the result button. The layout is shared with the result
 * page, so initView must run before findView fills it in.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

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
 * 支付失败页
 *
 */
public class OutHosSelementFailActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_out_hos_selement_result);
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {
        // All texts are fixed; the screen reads no intent extras.
        tv_title.setText("支付失败");
        tv_content.setText(new SpanUtils()
                .append("支付异常，与医院失联了!")
                .append("\n已支付金额，请到医院窗口办理退款")
                .setForegroundColor(baseContext.getResources().getColor(R.color.gray_99))
                .create());
        imageview.setImageResource(R.drawable.icon_common_fail);
        // With bt_result gone, tv_back is the only visible way to leave besides the system back
        // key.
        bt_result.setVisibility(View.GONE);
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
                Intent intent1 = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_back:
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                // The broadcast goes out first, then the main tabs open and this screen finishes,
                // so it does not stay in the back stack.
                sendBroadcast(new Intent("com.dallavan.hcn.pub.sign.action"));
                startActivity(intent);
                finish();
                break;
        }
    }

    private void setClick() {
    }
}
