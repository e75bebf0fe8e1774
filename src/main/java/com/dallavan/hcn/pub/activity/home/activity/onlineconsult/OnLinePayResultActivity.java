/*
 * Shows the outcome of a consultation payment, chosen by the "resultCode" extra. "2" means
 * processing and hides the action button, "1" means success and names the bought service type, and
 * "0" means failure. On success the button opens the consultation history and closes the payment
 * screen; on failure it only finishes this screen. The back control closes the payment screen,
 * posts a NullEvent and finishes.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OnLinePayResultActivity extends BaseActivity implements View.OnClickListener {
    private String resultCode;
    private String consultType;
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_consult_pay_result_new);

        resultCode = getIntent().getStringExtra("resultCode");
        consultType = getIntent().getStringExtra("consultType");
        // initView must run before findView, because findView writes into the views bound there.
        initView();
        findView();
        setClick();
    }

    @Override
    public void findView() {
        // Codes other than "2", "1" and "0" leave the layout's default texts and image.
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setVisibility(View.GONE);
            } else if (resultCode.equals("1")) {
                tv_title.setText("交易成功");
                // consultType is a key of initConsultType, such as "video", which is shown as its
                // label in the success message.
                CharSequence content = new SpanUtils().append("支付成功\n")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("恭喜您已成功购买" + initConsultType().get(consultType) + "服务,\n请等待医生回复!")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
                        .create();
                tv_content.setText(content);
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看问诊记录");
            } else if (resultCode.equals("0")) {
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

    private void setClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_result:
                // The button is hidden for "2", so only "1" and "0" are handled here.
                if (resultCode.equals("1")) {
                    startActivity(new Intent(baseContext, OnLineHistoryTabActivity.class));
                    //关闭咨询购买
                    ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
                    finish();
                } else if (resultCode.equals("0")) {
                    finish();
                }
                break;

            case R.id.tv_back:
                ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
                // The payment screen is closed and an empty NullEvent is posted on the default bus
                // before this screen finishes.
                EventBus.getDefault().post(new NullEvent());
                finish();
                break;
        }
    }

    /*
    * 初始话咨询类型
    * */
    private Map<String, String> initConsultType() {
        // The map is built fresh on each call; its keys are the consultType values passed in the
        // intent.
        Map<String, String> consultTypeMap = new HashMap<>();
        consultTypeMap.put("imageAble", "图文问诊");
        consultTypeMap.put("telephone", "电话问诊");
        consultTypeMap.put("video", "视频问诊");
        consultTypeMap.put("returnVisit", "复诊配药");
        return consultTypeMap;
    }
}
