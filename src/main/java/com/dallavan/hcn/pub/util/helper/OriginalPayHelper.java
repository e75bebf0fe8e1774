/*
 * Drives an in-app payment. It takes a payment string prepared elsewhere and either hands it to
 * the Alipay SDK on a worker thread or turns it into a WeChat PayReq, then reports the outcome
 * through OnPayResultListener. Alipay results come back through mHandler and WeChat results
 * through a broadcast whose action is "3". In both cases a success code leads to queryResult,
 * which asks the server's notifyPayResult method about mTradeNo and passes the answer to the
 * listener. Call setOnPayResultListener before getPayOrderStr, because every callback uses the
 * listener without a null check. The receiver registered in the constructor stays active until
 * cancel is called.
 */
package com.dallavan.hcn.pub.util.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.hcn.pub.Constants;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.paylib.inter.api.ali.PayResult;
import com.dallavan.hcn.pub.util.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OriginalPayHelper {

    /**
     * Pay type codes checked by getPayOrderStr. SDK_ALIPAY is also the Message.what for Alipay
     * results, and SDK_WEIXINPAY written as a string is the broadcast action for WeChat results.
     */
    public static final int SDK_ALIPAY = 1;
    public static final int SDK_UPPAY = 2;
    public static final int SDK_WEIXINPAY = 3;

    /**
     * Result codes passed as the listener's first argument. After a server query, the code is
     * whatever integer the server returned.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;

    private NetworkTask mGetPayOrderStrTask;
    private PayTask mPayTask;
    private double mAmount;
    private String mBody;
    private String mSubject;
    private String mTradeNo;
    private int mPayType;

    private OnPayResultListener mOnPayResultListener;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this helper. startAliPay posts from a worker thread, and this handler brings the SDK
     * result back to the creating thread before the listener is called.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        queryResult();
                    } else {
                        // Any code other than 9000 ends in PAY_FAILED. 8000 only changes the
                        // message text, and no server query is made for it.
                        LogUtil.d("alipay error code = " + resultStatus);
                        if (TextUtils.equals(resultStatus, "8000")) {
                            mOnPayResultListener.payResult(PAY_FAILED, "支付结果确认中", null);
                        } else {
                            mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // WeChat results arrive with action "3" and an errCode extra. A missing extra reads as
            // -1 and counts as failure, while codes other than 0, -1 and -2 produce no callback at
            // all.
            if (intent.getAction().equals(String.valueOf(SDK_WEIXINPAY))) {
                int code = intent.getIntExtra("errCode", -1);
                if (code == 0) {
                    queryResult();
                } else if (code == -1) {
                    mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
                } else if (code == -2) {
                    mOnPayResultListener.payResult(PAY_FAILED, "支付失败", null);
                }
            } else if (intent.getAction().equals(Action_Pay_Success)) {
                // A broadcast with Action_Pay_Success only closes the host activity and does not
                // call the listener.
                mActivity.finish();
            }
        }
    };

    Activity mActivity;

    /**
     * Creates the Alipay PayTask once for reuse and registers the receiver on the activity. The
     * registration lasts until cancel, so each helper needs a matching cancel call.
     */
    public OriginalPayHelper(Activity activity) {
        mActivity = activity;
        mPayTask = new PayTask(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(SDK_WEIXINPAY));
        filter.addAction(Action_Pay_Success);

        // From API 33 an export flag is required for receivers registered at runtime;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public static final String Action_Pay_Success = "com.dallavan.mhealthp.jkcs.baoshihuapub.Action_Pay_Success";

    /**
     * Stores the trade number first, because queryResult reads it later, then dispatches on
     * payType. A value matching none of the three constants does nothing and never reaches the
     * listener.
     */
    public void getPayOrderStr(int payType, String OrderStr, String no) {
        mTradeNo = no;
        if (payType == SDK_ALIPAY) {
            startAliPay(OrderStr);
        } else if (payType == SDK_UPPAY) {
            goWechatPay(OrderStr);
        }else if (payType == SDK_WEIXINPAY){
            mOnPayResultListener.payResult(PAY_FAILED,"暂未开通银联支付",null);
        }
    }

    /**
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. The returned
     * map travels to mHandler as msg.obj, with what set to SDK_ALIPAY.
     */
    private void startAliPay(final String params) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> payResult = mPayTask.payV2(params, true);
                Message msg = new Message();
                msg.what = SDK_ALIPAY;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void goWechatPay(String orderStr) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getContext(), null);
        try {
            // orderStr must be a JSON object holding appid, partnerid, package, timestamp, sign,
            // noncestr and prepayid. Any missing key throws JSONException, which lands in the
            // catch below.
            JSONObject json = new JSONObject(orderStr);
            PayReq request = new PayReq();
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.packageValue = json.getString("package");
            request.timeStamp = json.getString("timestamp");
            request.sign = json.getString("sign");
            request.nonceStr = json.getString("noncestr");
            request.prepayId = json.getString("prepayid");
            // Writes the order's app id to the shared static field, so any later reader of
            // Constants.Wechat_APP_ID sees the id from the most recent order.
            Constants.Wechat_APP_ID = request.appId;
            msgApi.registerApp(request.appId);

            // If WeChat is missing, or an exception reaches the catch below, only a toast is shown
            // and the listener is never called. After sendReq, the result arrives later through
            // the receiver.
            if (msgApi.isWXAppInstalled()) {
                msgApi.sendReq(request);
            } else {
                Toast.makeText(AppContext.getContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContext.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询支付结果
     */
    private void queryResult() {
        // Creates a new task for each query, since an AsyncTask instance can run only once. It
        // queries the mTradeNo stored by the latest getPayOrderStr.
        PayResultTask task = new PayResultTask();
        task.execute(mTradeNo);
    }

    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The server call takes one argument: a map with the single key tradeNo.
            List<Object> args = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            param.put("tradeNo", params[0]);
            args.add(param);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", args);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // The server's data string is parsed as the result code, so "1" becomes PAY_SUCCESS,
            // and a non-numeric string makes Integer.valueOf throw NumberFormatException. Any
            // other statue, or null data, shows a toast and reports PAY_FAILED.
            if (result.statue == 1 && result.data != null) {
                mOnPayResultListener.payResult(Integer.valueOf(result.data), "", null);
            } else {
                ToastUtil.showLong("查询失败");
                mOnPayResultListener.payResult(PAY_FAILED, "", null);
            }
        }
    }

    /**
     * These setters return this, so calls can be chained.
     */
    public OriginalPayHelper setOnPayResultListener(OnPayResultListener onPayResultListener) {
        mOnPayResultListener = onPayResultListener;
        return this;
    }

    public OriginalPayHelper setPayType(int payType) {
        mPayType = payType;
        return this;
    }

    public OriginalPayHelper setAmount(double amount) {
        mAmount = amount;
        return this;
    }

    public OriginalPayHelper setBody(String body) {
        mBody = body;
        return this;
    }

    public OriginalPayHelper setSubject(String subject) {
        mSubject = subject;
        return this;
    }

    /**
     * Unregisters the receiver added in the constructor. Afterwards, WeChat results and
     * Action_Pay_Success are no longer handled, and a second call throws IllegalArgumentException.
     */
    public void cancel() {
        mActivity.unregisterReceiver(receiver);
    }
}
