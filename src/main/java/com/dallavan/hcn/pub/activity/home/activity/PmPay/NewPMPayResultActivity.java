/*
 * Shows the outcome of a payment from the resultCode extra and routes the user onward. onCreate
 * reads the code before initView and findView, because findView picks the title, text, icon and
 * button label from it: "2" means processing, "1" success and "0" failure. onClick maps the same
 * codes to the next screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;

/**
 * 支付结果
 */
public class NewPMPayResultActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_back;
    private TextView tv_title, tv_content;
    private Button bt_result;
    /**
     * Null when the extra is absent; any value other than "0", "1" or "2" leaves the layout's
     * default texts in place.
     */
    private String resultCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);
        resultCode = getIntent().getStringExtra("resultCode");
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {
        if (resultCode != null) {
            if (resultCode.equals("2")) { //交易处理中
                tv_title.setText("交易处理中");
                tv_content.setText("支付成功，医院系统确认处理中...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");

            } else if (resultCode.equals("1")) { //交易成功
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看详情");

            } else if (resultCode.equals("0")) { //交易失败
                tv_title.setText("支付失败");
                tv_content.setText("支付失败，请重新支付");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重新支付");

            }
        }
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
                // A null resultCode matches no case here, as in findView, which checks for null.
                if ("1".equals(resultCode)) { //交易成功
                    startActivity(new Intent(baseContext, PmPayMainActivity.class));
                    // ActivityManager closes the NewPMPayActivity still open beneath this screen,
                    // for both success and processing, so going back does not reach that preview.
                    ActivityManager.getInstance().finish(NewPMPayActivity.class);
                    finish();
                } else if ("2".equals(resultCode)) { //交易处理中
                    startActivity(new Intent(baseContext, TransactionRecordActivity.class));
                    ActivityManager.getInstance().finish(NewPMPayActivity.class);
                    finish();
                } else if ("0".equals(resultCode)) {
                    // On failure only this screen closes, which leaves the user on the payment
                    // preview so they can pay again.
                    finish();
                }
                break;
            case R.id.tv_back:
                Intent mIntent = new Intent(baseContext, MainTabActivity.class);
                // This is the same exit as on the fail screen: broadcast the app-defined action,
                // then open MainTabActivity.
                sendBroadcast(new Intent("com.dallavan.hcn.pub.sign.action"));
                startActivity(mIntent);
                finish();
                break;
            default:
                break;
        }
    }


}
