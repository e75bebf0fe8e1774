/*
 * Shows the outcome of a cloud clinic payment, chosen by the resultCode extra: "2" processing, "1"
 * success, "0" failure. onCreate reads the extras, looks up the views in initView, fills them in
 * findView and starts GetConfigTask, which may later replace the main button's text with
 * configured wording. The main button and the back link each close screens of the booking flow
 * through ActivityManager, picking which ones from the arouter extra. The back link also posts a
 * NullEvent before this page finishes.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDocMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线支付结果页.
 */
public class CloudPayResultActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;
    /**
     * arouter selects which flow screens to close, while resultCode drives both the displayed
     * state and what the main button does.
     */
    private String arouter;
    private String resultCode;
    private String consultType;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_consult_pay_result_new);

        resultCode = getIntent().getStringExtra("resultCode");
        consultType = getIntent().getStringExtra("consultType");
        arouter = getIntent().getStringExtra("arouter");
        orgId = getIntent().getStringExtra("orgId");
        // initView has to run before findView, since findView writes text and images into the
        // views that initView looks up.
        initView();
        findView();
        setClick();

        // The reply arrives in the background after findView has already set the texts, so it can
        // overwrite the button label.
        new GetConfigTask().execute();

    }

    @Override
    public void findView() {
        // A null or unknown resultCode leaves the layout's default texts and image in place.
        if (resultCode != null) {
            if (resultCode.equals("2")) {//交易处理中
                tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                // While the trade is still processing there is no next step, so the action button
                // is hidden.
                bt_result.setVisibility(View.GONE);
            } else if (resultCode.equals("1")) {//交易成功
                tv_title.setText("交易成功");
                tv_content.setText(new SpanUtils().append("支付成功\n")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("恭喜您成功预约云诊室服务，请等待医生回复！")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
                        .create());
                imageview.setImageResource(R.drawable.icon_common_success);
            } else if (resultCode.equals("0")) {//交易失败
                tv_title.setText("支付失败");
                tv_content.setText("您可在预约记录中查看预约详情");
                imageview.setImageResource(R.drawable.icon_common_fail);
                // Set here, but GetConfigTask may replace this label when it finishes.
                bt_result.setText("重试");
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
                // arouter comes straight from the intent and is not null-checked here, so a
                // missing extra throws on tap; a missing resultCode matches no case.
                if ("1".equals(resultCode)) {//成功
                    // On success, arouter "1" opens the consult history tabs and closes each
                    // screen of the booking path. "2" closes only the pay page, and "3" also
                    // closes the consult detail. Any other value just closes this page.
                    if (arouter.equals("1")) {//进入问诊记录
                        startActivity(new Intent(baseContext, OnLineHistoryTabActivity.class));
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                        ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                        ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                        ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                        ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                        ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);
                    } else if (arouter.equals("2")) {
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                    } else if (arouter.equals("3")) {
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                        ActivityManager.getInstance().finish(OnLineConsultDetailActivity.class);
                    }
                    finish();
                } else if ("0".equals(resultCode)) {//失败
                    // On failure only this page closes, and the screens beneath stay open.
                    finish();
                }
                break;
            case R.id.tv_back:
                // CloudPayActivity is always closed first; each arouter branch then closes the
                // further screens of its route, with "2" and "3" also closing the history tab
                // list.
                ActivityManager.getInstance().finish(CloudPayActivity.class);
                if (arouter.equals("1")) {
                    ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                    ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                    ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                    ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);
                } else if (arouter.equals("2")) {
                    ActivityManager.getInstance().finish(CloudPayActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                } else if (arouter.equals("3")) {
                    ActivityManager.getInstance().finish(CloudPayActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                }
                //发送刷新事件
                EventBus.getDefault().post(new NullEvent());
                finish();
                break;
        }
    }


    private void setClick() {

    }

    /**
     * Asks the base-level configuration service for configured text using a fixed tenant and
     * configuration ID, and adds orgId only when it is non-empty.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, String> mapRegister = new HashMap<>();
            if (!StringUtil.isEmpty(orgId)){
                mapRegister.put("orgId",orgId);
            }
            mapRegister.put("tenantId", "hcn.baoshihua");
            mapRegister.put("configurationId","0121-04");
            list.add(mapRegister);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> data) {
            super.onPostExecute(data);
            if (data != null) {
                if (data.statue == 1) {
                    if (data.data != null) {
                        ConfigContentVo contentVo = data.data;
                        // On a success page with non-empty content, the button shows the content
                        // with paragraph tags removed, e.g. "<p>View records</p>" becomes "View
                        // records". Otherwise it gets the appointment-record label, which on a
                        // failure page replaces "重试"; a failed or null reply leaves the text as it
                        // was.
                        if (!StringUtil.isEmpty(contentVo.getContent()) && "1".equals(resultCode)){
                            String content = contentVo.getContent().replace("<p>", "").replace("</p>", "");
                            bt_result.setText(content);
                        }else {
                            bt_result.setText("查看预约记录");
                        }
                    }
                }
            }
        }
    }
    /**
     * The same code-to-label map as in CloudPayActivity, built from that class's constants.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put(CloudPayActivity.TWWZ, "图文问诊");
        map.put(CloudPayActivity.DHWZ, "电话问诊");
        map.put(CloudPayActivity.SPWZ, "视频问诊");
        map.put(CloudPayActivity.FZPY, "复诊配药");
        map.put(CloudPayActivity.YZS, "云诊室");
        return map;
    }
}
