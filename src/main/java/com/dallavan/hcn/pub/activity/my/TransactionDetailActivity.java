/*
 * Shows the details of one payment transaction picked from a list. The caller passes a
 * TransactionRecordVo under the "mTransactionRecordVo" extra. onCreate reads it, binds the action
 * bar and the text views, and then starts TransactionDetailTask. That task sends the record's
 * trade number and status to the server and, on success, fills every field through setData.
 * setData also picks a payment icon from the record's payType. The task is held in a field so
 * onDestroy can cancel it.
 */
package com.dallavan.hcn.pub.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.TransactionDetailVo;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailActivity extends XBaseActivity {

    private ImageView iv;
    /**
     * Record handed over by the list screen. Its TradeNo and tradeStatus build the detail request,
     * and its payType chooses the icon in setData.
     */
    private TransactionRecordVo mTransactionRecordVo;
    private TextView transc_num_tv;	//订单号
    private TextView transc_project_tv;		//交易项目
    private TextView transc_date_tv;		//交易日期
    private TextView person_name_tv;		//交易人姓名
    private TextView phones_num_tv;	//交易人电话号码
    private TextView idcard_num_tv;	//交易人身份证号
    private TextView total_price_tv;		//交易总金额
    private TextView take_money_org_tv;	//交易提交的机构
    private TextView take_money_num_tv;	//流水号
    private TextView state_tv;	//交易状态

    /**
     * Kept in a field so onDestroy can cancel the request if the screen closes first.
     */
    private TransactionDetailTask mTransactionDetailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        // Must run before the task starts, because doInBackground reads mTransactionRecordVo.
        initData();
        findView();
        // The views are bound before the task starts, so setData never finds unbound fields when
        // the result arrives.
        initView();

        mTransactionDetailTask = new TransactionDetailTask();
        mTransactionDetailTask.execute();
    }

    private void initData()
    {
        mTransactionRecordVo = (TransactionRecordVo) getIntent().getSerializableExtra("mTransactionRecordVo");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易明细");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
    }

    private void initView()
    {
        transc_num_tv = (TextView) findViewById(R.id.transc_num_tv);		//订单号
        transc_project_tv = (TextView) findViewById(R.id.transc_project_tv);		//交易项目
        transc_date_tv = (TextView) findViewById(R.id.transc_date_tv);		//交易日期
        person_name_tv = (TextView) findViewById(R.id.person_name_tv);		//交易人姓名
        phones_num_tv = (TextView) findViewById(R.id.phones_num_tv);		//交易人电话号码
        idcard_num_tv = (TextView) findViewById(R.id.idcard_num_tv);	//交易人身份证号
        total_price_tv = (TextView) findViewById(R.id.total_price_tv);		//交易总金额
        take_money_org_tv = (TextView) findViewById(R.id.take_money_org_tv);		//交易提交的机构
        take_money_num_tv = (TextView) findViewById(R.id.take_money_num_tv);	//流水号
        state_tv = (TextView) findViewById(R.id.state_tv);
        iv=(ImageView)findViewById(R.id.img);
    }

    private void setData(TransactionDetailVo mTransactionDetailVo)
    {
        transc_num_tv.setText(StringUtil.notNull(mTransactionDetailVo.getTradeNo()));		//订单号
        transc_project_tv.setText(StringUtil.notNull(mTransactionDetailVo.getDescription()));		//交易项目
        transc_date_tv.setText(StringUtil.notNull(mTransactionDetailVo.getFinishTime()));		//交易日期
        person_name_tv.setText(StringUtil.notNull(mTransactionDetailVo.getPersonName()));		//交易人姓名
        phones_num_tv.setText(StringUtil.notNull(mTransactionDetailVo.getPhoneNo())); 		//交易人电话
        idcard_num_tv.setText(StringUtil.notNull(mTransactionDetailVo.getIdCard()));			//交易人身份证
        // The fee is turned into text with String.valueOf and given a yuan sign in front, so a fee
        // of 12.5 shows as "￥12.5".
        total_price_tv.setText("￥"+StringUtil.notNull(String.valueOf(mTransactionDetailVo.getTotalFee())));		//交易金额
        take_money_org_tv.setText(StringUtil.notNull(mTransactionDetailVo.getOrgName()));	//交易机构
        take_money_num_tv.setText(StringUtil.notNull(mTransactionDetailVo.getAccount()));	//流水号
        state_tv.setText(StringUtil.notNull(mTransactionDetailVo.getTradeStatusText()));


        // Payment codes map to icons: "2" and "6-2" give icon_alipay; "3", "6-3" and "3-2" give
        // icon_weixin; "4" gives icon_yinlian. Any other code leaves the ImageView as the layout
        // defines it.
        if(mTransactionRecordVo.payType.equals("2") || mTransactionRecordVo.payType.equals("6-2")){
            iv.setImageResource(R.drawable.icon_alipay);
        }else if(mTransactionRecordVo.payType.equals("3")|| mTransactionRecordVo.payType.equals("6-3") || mTransactionRecordVo.payType.equals("3-2")){
            iv.setImageResource(R.drawable.icon_weixin);
        }else if(mTransactionRecordVo.payType.equals("4")){
            iv.setImageResource(R.drawable.icon_yinlian);
        }
    }

    /**
     * Shows the loading dialog, fetches the detail off the main thread, then closes the dialog and
     * fills the views on the main thread.
     */
    class TransactionDetailTask extends AsyncTask<Void, Void, ResultModel<TransactionDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TransactionDetailVo> doInBackground(Void... params) {
            // The service takes positional arguments, so the trade number must come before the
            // trade status.
            List list = new ArrayList();

            list.add(mTransactionRecordVo.TradeNo);
            list.add(mTransactionRecordVo.tradeStatus);
            return HttpApi.parserData(TransactionDetailVo.class, "*.jsonRequest", "hcn.payTradeV2", "getPayTradeInfoDetailById", list);
        }

        @Override
        protected void onPostExecute(ResultModel<TransactionDetailVo> result) {
            super.onPostExecute(result);

            closeLoadingDialog();
            // Views are filled only when statue is 1 and data is present. In every other case the
            // dialog still closes and the fields keep their layout defaults.
            if (result.statue == 1) {
                if (result.data != null) {

                    setData(result.data);
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the pending detail request so its callback does not touch this finished screen.
        AsyncTaskUtil.cancelTask(mTransactionDetailTask);
    }
}
