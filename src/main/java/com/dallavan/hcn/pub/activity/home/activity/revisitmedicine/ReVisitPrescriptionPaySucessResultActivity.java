/*
 * Shows the result of a prescription payment together with where to collect the medicine. onCreate
 * reads the "resultCode", "mMedicineOrderVo" and "arouter" extras, finds the views, sets the
 * status texts from resultCode and wires the back text. It then starts GetExecuteAddressTask,
 * which sends the order's org, trade and order ids to the getExecuteAddress method of
 * pcn.drugOrderService in the background. On a good reply the task fills in the hospital name, the
 * address and the pick-up address. The back text closes earlier payment screens chosen by arouter.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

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
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：处方支付结果页面
 */

public class ReVisitPrescriptionPaySucessResultActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private String resultCode;//resultCode	支付的状态   1支付成功、2支付处理中、0支付失败
    private TextView tv_back;
    public static final String CHUFANG_AROUTER = "1";
    public static final String HIS_AROUTER = "2";
    private String arouter;
    private String consultType;
    /**
     * Holds the single address lookup started from onCreate.
     */
    private GetExecuteAddressTask mGetExecuteAddressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_hos_pay_suceess_result);
        resultCode = getIntent().getStringExtra("resultCode");
        mMedicineOrderVo = (MedicineOrderVo) getIntent().getSerializableExtra("mMedicineOrderVo");
        arouter = getIntent().getStringExtra("arouter");
        initView();
        findView();
        setClick();
         // Started last so that initView has already found the three views setHosView writes, and
         // mMedicineOrderVo, whose ids the background step reads, is already set.
         mGetExecuteAddressTask = new GetExecuteAddressTask();
        mGetExecuteAddressTask.execute();
    }

    private void setClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With arouter "1" the pay detail and prescription web screens close; with "2" the
                // medicine pay screen closes. Both post a NullEvent on the default EventBus, and
                // any other value posts nothing. The prescription pay screen and this one close on
                // every path.
                if (CHUFANG_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(RevisitPrescriptionPayDtailActivity.class);
                    ActivityManager.getInstance().finish(WebLookPrescriptionActivity.class);
                    EventBus.getDefault().post(new NullEvent());
                } else if (HIS_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicinePayActivity.class);
                    EventBus.getDefault().post(new NullEvent());
                }
                ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                finish();
            }
        });
    }

    @Override
    public void findView() {
        if (resultCode != null) {
            // Processing hides the result button, so onClick needs no branch for "2". Success
            // shows the button again with its label. Failure changes only the label and keeps
            // whatever visibility the button already has.
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setVisibility(View.GONE);
            } else if (resultCode.equals("1")) {
                tv_title.setText("支付成功");
                tv_content.setText(new SpanUtils().append("恭喜,  支付成功!")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3)).create());
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看药品订单");
                bt_result.setVisibility(View.VISIBLE);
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
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_hos_address = (TextView) findViewById(R.id.tv_hos_address);
        tv_take_address = (TextView) findViewById(R.id.tv_take_address);

        // This listener on tv_back is replaced when setClick runs after initView.
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result://完成或支付结果以后操作
                // On success the button opens the transaction record and closes this screen; on
                // "0" it only closes this screen.
                if (resultCode.equals("1")) {
                    startActivity(new Intent(baseContext, TransactionRecordActivity.class));
                    finish();

                } else if (resultCode.equals("0")) {
                    finish();

                }
                break;
            case R.id.tv_back://前一页操作
               EventBus.getDefault().post(new NullEvent());
                finish();
                break;
        }
    }

    private Map<String, String> initConsultType() {
        Map<String, String> consultTypeList = new HashMap<String, String>();
        consultTypeList.put("imageAble", "图文咨询");
        consultTypeList.put("telephone", "电话咨询");
        consultTypeList.put("video", "视频咨询");
        consultTypeList.put("returnVisit", "复诊配药");
        return consultTypeList;
    }

    /**
     * The order passed in the "mMedicineOrderVo" extra. Its org id, trade number and order id make
     * up the lookup request.
     */
    private MedicineOrderVo mMedicineOrderVo;
    private TextView tv_hos_name;
    private TextView tv_hos_address;
    private TextView tv_take_address;

    /**
     * Each value passes through StringUtil.notNull before it is shown.
     */
    private void setHosView(ExecuteAddressVo data) {
        tv_hos_name.setText(StringUtil.notNull(data.getOrgName()));
        tv_hos_address.setText(StringUtil.notNull(data.getAddress()));
        tv_take_address.setText(StringUtil.notNull(data.getExecuteAddress()));
    }


    private class GetExecuteAddressTask extends AsyncTask<Void, Void, ResultModel<ExecuteAddressVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute closes it, whatever the reply.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ExecuteAddressVo> doInBackground(Void... voids) {
            // The request is a list holding one map with the three ids. It goes to
            // HttpApi.parserData together with the class the reply is parsed into.
            List<Object> request = new ArrayList<>();
            Map<String, Object> data = new HashMap<>();
            data.put("orgId", mMedicineOrderVo.getOrgId());
            data.put("tradeNo", mMedicineOrderVo.getTradeNo());
            data.put("orderId", mMedicineOrderVo.getOrderId());
            request.add(data);
            return HttpApi.parserData(ExecuteAddressVo.class, "*.jsonRequest", "pcn.drugOrderService",
                    "getExecuteAddress", request);
        }

        @Override
        protected void onPostExecute(ResultModel<ExecuteAddressVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. A statue of 1 with data fills the hospital
            // views, while 1 without data leaves them unchanged. Any other statue shows the
            // reply's message in a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setHosView(result.data);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }
}
