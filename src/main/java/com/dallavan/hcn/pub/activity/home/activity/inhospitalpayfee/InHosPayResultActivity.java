/*
 * Shows the outcome of an inpatient fee payment from the "resultCode" extra and routes the user
 * onward. onCreate reads the code together with the hospital, family member and inpatient record
 * extras, and initView binds the views. findView then picks the title, message, icon and button
 * text for code "2" (paid, hospital still confirming), "1" (success) or "0" (failed). For codes 1
 * and 2 the button opens the payment history with the same three extras and closes this screen;
 * for code 0 it only closes this screen. The back-home text sends a broadcast and opens the main
 * tab screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * 聚合支付结果-支付成功,查询处理中,支付失败
 */

public class InHosPayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three values are not used on this screen; they are only forwarded to
     * PayFeeHistoryActivity.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo family;
    private InHosRecardVo mInHosRecardVo;
    private String resultCode;

    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_pm_pay_result_new);
        resultCode = getIntent().getStringExtra("resultCode");
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mInHosRecardVo= (InHosRecardVo) getIntent().getSerializableExtra("mInHosRecardVo");
        // initView must run before findView, because findView writes into the views that initView
        // looks up.
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {

        // A missing code, or any code other than 0, 1 or 2, leaves the layout's default text and
        // icon in place.
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("支付成功，医院系统确认处理中...");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                tv_title.setText("交易成功");
                tv_content.setText("恭喜，交易成功");
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看交易记录");

            } else if (resultCode.equals("0")) {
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

        // Both clickable views are routed to this activity's onClick, which switches on the view
        // id.
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result:
                // Codes 1 and 2 take the same path here; they differ only in what findView
                // displayed.
                if (resultCode.equals("1")) {
                    Intent intent = new Intent(baseContext, PayFeeHistoryActivity.class);
                    intent.putExtra("hos", pmSelectHospitalVo);
                    intent.putExtra("family", family);
                    intent.putExtra("mInHosRecardVo", mInHosRecardVo);
                    startActivity(intent);
                    finish();
                } else if (resultCode.equals("2")) {
                    //2处理中,进入交易记录列表查看
                    Intent intent = new Intent(baseContext, PayFeeHistoryActivity.class);
                    intent.putExtra("hos", pmSelectHospitalVo);
                    intent.putExtra("family", family);
                    intent.putExtra("mInHosRecardVo", mInHosRecardVo);
                    startActivity(intent);
                    finish();
                } else if (resultCode.equals("0")) {
                    //0重回支付
                    finish();
                }
                break;
            case R.id.tv_back:
                //按回到首页
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                // The broadcast with this fixed action is sent before the main tab screen is
                // started and this one finishes.
                sendBroadcast(new Intent("com.dallavan.hcn.pub.sign.action"));
                startActivity(intent);
                finish();
                break;
        }
    }
}
