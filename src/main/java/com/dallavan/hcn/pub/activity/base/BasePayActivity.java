/*
 * Base activity for payment screens: it asks the server which pay methods a trade may use, starts
 * Alipay on a background thread or WeChat through its SDK, and collects the client-side result.
 * Results arrive by three routes: a Handler message for Alipay, a broadcast with action "3"
 * carrying an errCode, and an onActivityResult extra "pay_result". Any client-side success leads
 * to a notifyPayResult query, whose outcome goes to the subclass through dealResult. Subclasses
 * implement showPayType and dealResult. pmPreSettlementResultVo must be set before getPayType
 * runs, and pay() must have stored pmTradeVo before a success triggers queryResultFromServer.
 */
package com.dallavan.hcn.pub.activity.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.base.pay.AliPayResult;
import com.dallavan.hcn.pub.util.LogUtil;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BasePayActivity extends BaseActivity {
    /**
     * SDK_ALIPAY is the Message.what the Alipay thread posts, and it is the only case mHandler
     * handles.
     */
    public static final int SDK_ALIPAY = 1;
    public static final int SDK_UPPAY = 2;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    private String mMode = "0";
    /**
     * 待支付交易
     */
    public PMPreSettlementResultVo pmPreSettlementResultVo;
    /**
     * tradeType is sent to getOrgPayInfo as the third argument; "02" also picks
     * NewPMPayFailActivity rather than PMPayFailActivity when a WeChat broadcast reports errCode
     * -1.
     */
    public String tradeType;
    /**
     * optType is sent to getOrgPayInfo as the fourth argument.
     */
    public String optType;
    /**
     * pay() stores pmTradeVo, and queryResultFromServer reads its tradeNo, so it must be non-null
     * before any success result arrives.
     */
    public PMTradeVo pmTradeVo;

    /**
     * The shown code sets zfpayTapeFlage to true when the first pay type returned is "06" and
     * never sets it back to false.
     */
    public Boolean zfpayTapeFlage = false;//聚合支付
    /**
     * hPayApi is built from the first returned entry's developerId and appPayUrl, and only on the
     * "06" path.
     */
    public HPayApi hPayApi;//聚合支付api

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy; the action string "3" must
        // match the one the sender broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("3");
        registerReceiver(receiver, filter);
    }

    @Override
    public void findView() {

    }

    /**
     * 支付结果的广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode extra defaults to -1, so such a broadcast is handled as a failure.
            if (intent.getAction().equals("3")) {
                int errorCode = intent.getIntExtra("errCode", -1);
                Log.e("errCode", errorCode + "");
                // Both branches toast and query the server in the same way; they differ only in
                // which failure activity errCode -1 opens, and errCode -2 only toasts.
                if ("02".equals(tradeType)) {
                    if (errorCode == 0) {//成功
                        LogUtil.i("微信支付成功");
                        queryResultFromServer();
                    } else if (errorCode == -1) {
                        Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(baseContext, NewPMPayFailActivity.class);
                        startActivity(intent1);
                    } else if (errorCode == -2) {
                        Toast.makeText(BasePayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (errorCode == 0) {//成功
                        LogUtil.i("微信支付成功");
                        queryResultFromServer();
                    } else if (errorCode == -1) {
                        Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                        startActivity(intent1);
                    } else if (errorCode == -2) {
                        Toast.makeText(BasePayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the activity.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * 根据交易内容，获取支付方式
     *
     * @param tradeInfo
     */
    public void getPayType(String tradeInfo) {
        // A new task is created on each call because an AsyncTask instance can execute only once.
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute(tradeInfo);
    }

    /**
     * showPayType receives either the server's list or, on the aggregated path, entries where only
     * payType is filled.
     */
    public abstract void showPayType(List<PMGetPayTypeVo> payTypeVos);

    public GetPayTypeTask getPayTypeTask;

    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PMGetPayTypeVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(
                String... params) {
            // Parameter order for getOrgPayInfo is tradeInfo, total fee, tradeType, optType; an
            // empty totalFee is sent as "0.01".
            List<Object> objects = new ArrayList<>();
            objects.add(params[0]);
            objects.add(StringUtil.isEmpty(pmPreSettlementResultVo.totalFee) ? "0.01" : pmPreSettlementResultVo.totalFee);
            objects.add(tradeType);
            objects.add(optType);
            return HttpApi.parserArray(PMGetPayTypeVo.class,
                    "*.jsonRequest", "hcn.payTradeV2",
                    "getOrgPayInfo", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetPayTypeVo>> result) {
            closeLoadingDialog();
            // Only a statue of 1 with a non-empty list counts as success, and only the first
            // entry's payType decides between the aggregated SDK and the server's list; anything
            // else shows the "not opened" toast.
            if (result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                //如果聚合支付则使用聚合支付sdk，否则使用原来医院生成的支付界面
                if (result.list.get(0).payType != null && result.list.get(0).payType.equals("06")) {
                    zfpayTapeFlage = true;
                    hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl);
                    String kayIn = result.list.get(0).apiArgs;
                    // apiArgs is split on "&" and its second and third pieces go to
                    // getOpenChannel; for "a&b&c" these are "b" and "c".
                    String[] kayArr = kayIn.split("&");
                    hPayApi.getOpenChannel(baseContext, kayArr[1], kayArr[2], new HPayResultGetChannelListener() {
                        @Override
                        public void result(String s, String s1) {
                            // The string overload is the failure callback: it closes the dialog
                            // and toasts without calling showPayType.
                            closeLoadingDialog();
                            //获取支付方式失败 s1为失败信息
                            Log.i("longyao", s + "====" + s1);
                            Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void result(String s, List<PayChannel> list) {
                            closeLoadingDialog();
                            ArrayList<PMGetPayTypeVo> arrayList = new ArrayList<>();
                            // Channel ids "2" and "3" become the payType codes pay() recognises;
                            // any other id still adds an entry, but with payType left null.
                            for (int i=0;i<list.size();i++){//聚合支付只有微信和支付宝一致
                                Log.e("hhh", JSON.toJSONString(list.get(i)));
                                PMGetPayTypeVo pmGetPayTypeVo = new PMGetPayTypeVo();
                                if("2".equals(list.get(i).getId())){
                                    pmGetPayTypeVo.payType = "2";
                                }else if("3".equals(list.get(i).getId())){
                                    pmGetPayTypeVo.payType = "3";
                                }
                                arrayList.add(pmGetPayTypeVo);
                            }
                            showPayType(arrayList);
                        }
                    });
                } else {
                    showPayType(result.list);
                }
            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //根据本地返回结果，查询服务器结果
    public void queryResultFromServer() {
        // Any earlier query is cancelled first, so at most one notifyPayResult request runs from
        // this activity; a fresh task is needed because AsyncTask instances run once.
        AsyncTaskUtil.cancelTask(payResultTask);
        Log.e("pmTradeVo.tradeNo", pmTradeVo.tradeNo);
        payResultTask = new PayResultTask();
        payResultTask.execute(pmTradeVo.tradeNo);
    }

    /**
     * payType "2" runs Alipay and "3" runs WeChat; any other value only stores pmTradeVo and logs.
     */
    public void pay(String payType, PMTradeVo pmTradeVo) {
        this.pmTradeVo = pmTradeVo;
        final String payInfo = pmTradeVo.tradeInfo;
        try {
            // The catch cannot really trigger, since UTF-8 is always supported by the platform.
            LogUtil.i("payInfo:" + payType + "======" + payInfo + "/n" + URLDecoder.decode(payInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (payType.equals("2")) {//支付宝
            // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; its
            // result goes through mHandler so handling happens on the thread that created the
            // handler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(BasePayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_ALIPAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else if("3".equals(payType)){
            IWXAPI api = WXAPIFactory.createWXAPI(baseContext, null);
            try {
                // payInfo must be a JSON object with appid, partnerid, package, timestamp, sign,
                // noncestr and prepayid; a missing key throws JSONException, which the catch turns
                // into a failure toast.
                JSONObject json = new JSONObject(payInfo);
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.packageValue = json.getString("package");
                req.timeStamp = json.getString("timestamp");
                req.sign = json.getString("sign");
                req.nonceStr = json.getString("noncestr");
                req.prepayId = json.getString("prepayid");
                // The parsed appid is overwritten, so both the request and registerApp use
                // AppApplication.currentWeixinAppId.
                req.appId = AppApplication.currentWeixinAppId;
                api.registerApp(req.appId);
                ToastUtil.showLong("" + api.isWXAppInstalled());
                // When WeChat is not installed, the method returns before sendReq, so no result
                // broadcast will follow.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(baseContext, "没有安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // sendReq returns at once; the outcome later arrives as the action "3" broadcast
                // that receiver handles.
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static final int SDK_WEIXINPAY = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY: {//支付宝支付后结果
                    // AliPayResult parses the raw string that PayTask returned into its result and
                    // status fields.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                        LogUtil.i("支付宝支付成功");
                        queryResultFromServer();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {    //支付处理中
                            Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }else {
                            if("02".equals(tradeType)){
                                Toast.makeText(baseContext, "支付取消", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(baseContext, "支付取消", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                    break;
                }

            }
        }
    };

    /**
     * 支付回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored, and a "pay_result" value other than success, fail or cancel
        // does nothing.
        if (data == null) {
            return;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        // Success goes to the server check, while fail and cancel both open PMPayFailActivity.
        if (str.equalsIgnoreCase("success")) {//支付控件成功
            LogUtil.i("银联支付成功");
            queryResultFromServer();
        } else if (str.equalsIgnoreCase("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
            startActivity(intent1);
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
            startActivity(intent1);
        }
    }

    public PayResultTask payResultTask;

    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(
                String... params) {
            List<Object> objects = new ArrayList<>();
            // notifyPayResult takes only the trade number.
            objects.add(params[0]);
            return HttpApi.parserData(String.class,
                    "*.jsonRequest", "hcn.payTradeV2",
                    "notifyPayResult", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // A data value of "1", "2" or "0" gets its own toast, and any other value reaches
            // dealResult without a toast. A failed request or null data shows the server message
            // and reports "0".
            if (result.statue == 1 && result.data != null) {
                String temp = result.data;
                LogUtil.i("result:" + temp);
                if (temp.equals("1"))
                    Toast.makeText(baseContext, "交易成功", Toast.LENGTH_SHORT).show();
                else if (temp.equals("2"))
                    Toast.makeText(baseContext, "交易成功，等待处理中", Toast.LENGTH_SHORT).show();
                else if (temp.equals("0"))
                    Toast.makeText(baseContext, "交易失败", Toast.LENGTH_SHORT).show();
                dealResult(temp);
            } else {
                LogUtil.i("result:" + result.message);
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                dealResult("0");
            }
        }
    }

    /**
     * 处理支付结果
     *
     * @param result:0失败，1成功，2等待
     */
    public abstract void dealResult(String result);

}
