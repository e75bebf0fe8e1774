/*
 * Shows the outcome of a prescription payment and routes the user on from it. onCreate reads the
 * "resultCode", "consultType" and "arouter" extras and finds the views in initView. findView then
 * fills the title, message, icon and button label from resultCode, and setClick sets the back
 * text's final listener. The result button follows the same resultCode: success opens the medicine
 * order tabs, processing opens the transaction record, and failure just closes this screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：云处方支付结果页面
 */

public class ReVisitPrescriptionPayResultActivity extends BaseActivity implements View.OnClickListener{
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private String resultCode;//resultCode	支付的状态   1支付成功、2支付处理中、0支付失败
    private TextView tv_back;
    public static final String CHUFANG_AROUTER = "1";
    public static final String HIS_AROUTER = "2";
    public static final String DETAIL_AROUTER = "3";
    private String arouter;
    private String consultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_consult_pay_result_new);
        resultCode = getIntent().getStringExtra("resultCode");
        consultType = getIntent().getStringExtra("consultType");
        arouter = getIntent().getStringExtra("arouter");
        initView();
        findView();
        setClick();
    }

    /**
     * Runs after initView, so this listener replaces the activity as tv_back's click handler, and
     * a tap on the back text only closes this screen.
     */
    private void setClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void findView() {
        // A null resultCode, or any value other than "0", "1" or "2", leaves the layout's own
        // texts and icon in place.
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("支付处理中");
                // The processing message is built in two styled parts: a first line in one color
                // resource and the hint to check later in another.
                tv_content.setText(new SpanUtils().append("支付处理中...\n")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("请稍后查询支付结果")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6)).create());
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                tv_title.setText("支付成功");
                tv_content.setText(new SpanUtils().append("恭喜,  支付成功!")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3)).create());
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看药品订单");
            } else if ("0".equals(resultCode)) {
                tv_title.setText("支付失败");
                tv_content.setText("sorry, 支付失败");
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
                // On success the order tabs open, and the prescription pay screen is also asked to
                // finish through ActivityManager before this screen closes.
                if (resultCode.equals("1")) {
                    startActivity(new Intent(baseContext,ReVisitMedicineOrderTabActivity.class));
                    ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                    finish();
                } else if (resultCode.equals("2")) {
                    startActivity(new Intent(baseContext, TransactionRecordActivity.class));
                    ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                    finish();
                    finish();
                } else if (resultCode.equals("0")) {

                    // On failure only this screen closes, returning to the screen that started it.
                    finish();

                }
                break;
            case R.id.tv_back:
                // Posts a NullEvent on the default EventBus before closing.
                EventBus.getDefault().post(new NullEvent());
                finish();

                break;
        }


    }

    private Map<String, String> initConsultType() {
        Map<String, String> consultTypeList = new HashMap<String, String>();

        consultTypeList.put("imageAble", "图文问诊");
        consultTypeList.put("telephone", "电话问诊");
        consultTypeList.put("video", "视频问诊");
        consultTypeList.put("returnVisit", "复诊配药");
        return consultTypeList;
    }
}
