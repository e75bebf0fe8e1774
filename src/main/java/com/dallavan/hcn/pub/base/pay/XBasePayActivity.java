/*
 * Abstract payment page that asks the server which payment methods apply, shows matching radio
 * options, creates an order and hands it to the Alipay, WeChat or UnionPay SDK, or to HPayApi when
 * the isJbF flag selects the "中付" path. A payment result from any channel ends in queryResult,
 * which asks the server for the trade state and passes it to the subclass through
 * handleTradeState. The shared state is curPayType (the chosen method code), isJbF (which family
 * of codes and which SDK) and tradeVo (the created order). Subclasses must call setListener after
 * the layout is set, then taskPayTypeList, then taskTradeInfo; queryResult reads tradeVo, so it
 * only works once an order exists.
 */
package com.dallavan.hcn.pub.base.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.Constants;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.base.pay.bean.pay.TradeVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;
import com.dallavan.paylib.inter.api.ali.PayResult;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付页，处理各种支付逻辑
 */
public abstract class XBasePayActivity extends XBaseActivity {

    /**
     * Selects the HPay ("中付") path: when true, pay() ignores curPayType and calls goHBpay, and the
     * radio listener and setPayTypeView pick the "6-x" codes instead of the plain ones. Written
     * only through isHBapi.
     */
    private boolean isJbF;

    private CreateOrderTask mCreateOrderTask;
    private GetPayTypeTask mGetPayTypeTask;
    private PayResultTask mPayResultTask;
    /**
     * Chosen method code that later drives pay(). It is set by the radio listener, by the default
     * entry in setPayTypeView, or to PAY_METHOD_NULL by taskPayTypeList when the price is zero,
     * which makes CreateOrderTask skip payment.
     */
    public String curPayType = ""; // 当前支付方式
    /**
     * These strings are compared with the payType values the server returns from getOrgPayInfo and
     * with curPayType in the switch statements below.
     */
    public static final String PAY_METHOD_NULL = "99";//无支付方式，支付金额为0
    public static final String PAY_METHOD_LIVE = "1";//生活，支付方式
    public static final String PAY_METHOD_ALIPAY = "2";//支付宝支付方式
    public static final String PAY_METHOD_ALIPAY_SAOMA = "2-1";//支付宝扫码支付方式
    public static final String PAY_METHOD_WEIXIN = "3";//微信支付方式
    public static final String PAY_METHOD_WEIXIN_SAOMA = "3-1";//微信扫码支付方式
    public static final String PAY_METHOD_WEIXIN_GONGZH = "3-2";//微信公众号支付方式
    public static final String PAY_METHOD_BANK = "4";//银行支付方式
    /**
     * The "6-" codes are the HPay variants of the plain codes 2, 3 and 4. setPayTypeView treats
     * any code containing the character "6" as HPay.
     */
    public static final String PAY_ZHONGFU_JKQIANBAO = "6-1";// 钱包
    public static final String PAY_ZHONGFU_ZHIFUBAO = "6-2";// 支付宝
    public static final String PAY_ZHONGFU_WEIXIN = "6-3";// 微信
    public static final String PAY_ZHONGFU_BANK = "6-4";// 银联
    /**
     * One of these is returned by getOptionType and sent as optType when payment methods are
     * fetched.
     */
    public static final String OPTION_TYPE_RECHARGE = "1";//充值，操作类型
    public static final String OPTION_TYPE_PAY = "2";//支付，操作类型
    /**
     * When this broadcast reaches the receiver, the page finishes.
     */
    public static final String Action_Pay_Success = "com.dallavan.mhealthp.jkcs.baoshihuapub.Action_Pay_Success";//支付成功广播
    /**
     * goBankpay tests the UnionPay start result against the literals 2 and -1, which equal
     * PLUGIN_NEED_UPGRADE and PLUGIN_NOT_INSTALLED. SDK_ALIPAY tags the message that goAlipay
     * posts to mHandler.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int SDK_ALIPAY = 1;
    public static final int SDK_UPPAY = 2;
    public static final int SDK_WEIXINPAY = 3;

    /**
     * Holds the server list from GetPayTypeTask. The same list object is later changed in place
     * when the first entry is forced as the default.
     */
    public ArrayList<PayType> mPayTypeList;
    /**
     * Set only by CreateOrderTask on success for a non-zero price. queryResult dereferences it for
     * tradeNo, so it must be set before any result query.
     */
    public TradeVo tradeVo;
    /**
     * Sent as optType in the getOrgPayInfo request.
     */
    protected abstract String getOptionType();//OPTION_TYPE_RECHARGE,OPTION_TYPE_PAY
    /**
     * Called right after super.onCreate and before the receiver is registered, so values the
     * getters below depend on can be read from the intent first.
     */
    protected abstract void initIntentData();

    /**
     * Replaced on each use: GetPayTypeTask builds it against the "/execute" URL to query channels,
     * and goHBpay rebuilds it against "/frontReq" to pay.
     */
    private HPayApi hPayApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        // Action "3" carries an errCode extra that the receiver compares with the WeChat SDK's
        // BaseResp codes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("3");
        filter.addAction(Action_Pay_Success);
        // The flag overload of registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while the page exists.
     * Any errCode other than 0, ERR_COMM or ERR_USER_CANCEL is ignored without a message. A
     * missing extra defaults to -1, the WeChat SDK's ERR_COMM value, and so shows the failure
     * toast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("3")){
                int err = intent.getIntExtra("errCode", -1);
                if (err == 0) {//支付成功
                    // A reported success is not trusted as final; the server is asked for the
                    // trade state instead.
                    queryResult();
                } else if (err == BaseResp.ErrCode.ERR_COMM) {//支付错误
                    Toast.makeText(XBasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (err == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Toast.makeText(XBasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }else if(intent.getAction().equals(Action_Pay_Success)){
                finish();
            }
        }
    };

    /**
     * Binds the option views and must run after the content view is set, because setPayTypeView
     * dereferences these fields. The listener maps the checked id to a code, with isJbF choosing
     * the family: for example, rbWxpay with isJbF true gives "6-3", and with false gives "3".
     */
    protected void setListener() {
        layAlipay = (RelativeLayout) findViewById(R.id.layAlipay);
        layWxpay = (RelativeLayout) findViewById(R.id.layWxpay);
        layUnionpay = (RelativeLayout) findViewById(R.id.layUnionpay);
        rbAlipay = (RadioButton) findViewById(R.id.rbAlipay);
        rbWxpay = (RadioButton) findViewById(R.id.rbWxpay);
        rbUnionpay = (RadioButton) findViewById(R.id.rbUnionpay);
        rlPaytype = (RelativeLayout) findViewById(R.id.rlPaytype);
        rg = (MutilRadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup radioGroup, int i) {
                if (i == R.id.rbAlipay) {
                    if (isJbF){
                        curPayType = PAY_ZHONGFU_ZHIFUBAO;//中付支付宝
                    }else {
                        curPayType = PAY_METHOD_ALIPAY;//支付宝支付
                    }
                } else if (i == R.id.rbWxpay) {
                    if (isJbF){
                        curPayType = PAY_ZHONGFU_WEIXIN;//中付微信
                    }else {
                        curPayType = PAY_METHOD_WEIXIN;//微信支付
                    }
                } else if (i == R.id.rbUnionpay) {
                    if (isJbF){
                        curPayType = PAY_ZHONGFU_BANK;
                    }else {
                        curPayType = PAY_METHOD_BANK;
                    }//银联
                }
            }
        });
    }
    @SuppressLint("CheckResult")
    public void payPermission(String curPayType, TradeVo tradeVo){
        XBasePayActivity baseActivity = this;
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        //权限获取成功
                        baseActivity.pay(curPayType,tradeVo);
                    } else {
                        //权限获取失败
                        baseActivity.showToast("获取权限失败");
                    }
                });
    }
    /***
     * 支付流程控制
     */
    private void pay(String curPayType, TradeVo tradeVo){
        Log.e("payInfo", JSON.toJSONString(tradeVo));
        if (isHBapi(isJbF)){
            goHBpay(tradeVo);
            return;
        }
        switch (curPayType) {
            case PAY_METHOD_ALIPAY://支付宝支付
                goAlipay(tradeVo.tradeInfo);
                break;
            case PAY_METHOD_BANK://银行扫码支付
                goBankpay(tradeVo.tradeInfo);
                break;
            case PAY_METHOD_WEIXIN://微信支付
                goWechatPay(tradeVo.tradeInfo);
                break;
        }
    }

    /**
     * A null order returns silently. The listener shows the SDK's message for every result, but
     * only code "1001" counts as success. Even then the server is queried only when curPayType is
     * non-empty and not exactly "3".
     */
    private void goHBpay(TradeVo tradeVo) {
        if (tradeVo == null) return;
        hPayApi = HPayAPIFactory.createHPayApi(tradeVo.developerId, tradeVo.appPayUrl + "/frontReq");/////支付 /frontReq   获取支付 /execute
        hPayApi.doPay(baseContext, tradeVo.sign, tradeVo.encryptData,
                new HPayResultListener() {
                    @Override
                    public void result(String code, String content) {
                        //支付完成后通知服务器查询该订单的支付状态，以服务器查询的状态为准
                        showToast(content);
                        System.out.println("jbf=============" + code + content);
                        if (TextUtils.equals("1001", code)) {
                            //支付成功
                            if (!TextUtils.isEmpty(curPayType)
                                    && !TextUtils.equals(curPayType, PAY_METHOD_WEIXIN)) {
                                //微信支付结果由广播回调处理
                                queryResult();
                            }
                        }
                    }
                });
    }

    /***
     * 去支付宝支付
     */
    private void goAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XBasePayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /***
     * 至银联支付
     */
    private String mMode = "0";// 银联
    /**
     * tradeInfo is passed as the UnionPay transaction number, and the outcome returns through
     * onActivityResult. A start result of 2 or -1 opens a dialog where "确定", in the negative slot,
     * installs the plugin, and "取消", in the positive slot, only closes the dialog.
     */
    private void goBankpay(String tn) {
        int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
        if (ret == 2 || ret == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(XBasePayActivity.this);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
    //微信
    private void goWechatPay(String tradeInfo) {
        try {
            JSONObject obj = new JSONObject(tradeInfo);
            PayReq req = new PayReq();
            req.appId = obj.getString("appid");
            req.partnerId = obj.getString("partnerid");
            req.packageValue = obj.getString("package");
            req.timeStamp = obj.getString("timestamp");
            req.sign = obj.getString("sign");
            req.nonceStr = obj.getString("noncestr");
            req.prepayId = obj.getString("prepayid");
            // Stores the order's app id in a shared static field, so code reading
            // Constants.Wechat_APP_ID sees the id of the latest WeChat order.
            Constants.Wechat_APP_ID = req.appId;
            IWXAPI api = WXAPIFactory.createWXAPI(baseContext, null);
            api.registerApp(req.appId);
            if (!api.isWXAppInstalled()) {//没有安装微信
                Toast.makeText(baseContext, "没有安装微信", Toast.LENGTH_LONG).show();
                return;
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 银联支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            queryResult();
        } else if (str.equalsIgnoreCase("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mHandler != null) {
            // Drops an Alipay result message still queued, so it is not handled after the page is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 9000：订单支付成功
     * 8000：支付结果确认中
     * 其他值：订单支付失败
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String info = payResult.getResult();//得到真实的返回信息
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        // 进行查询
                        queryResult();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LogUtil.d("alipay error code = " + resultStatus);
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * 获取控件
     */
    RelativeLayout layAlipay;
    RelativeLayout layWxpay;
    RelativeLayout layUnionpay;
    RadioButton rbAlipay;
    RadioButton rbWxpay;
    RadioButton rbUnionpay;
    private RelativeLayout rlPaytype;
    public MutilRadioGroup rg;
    ArrayList<PayType> payTypeList;

    /**
     * 根据支付方式列表显示对应的支付选项，并选中默认支付方式
     */
    protected void setPayTypeView(ArrayList<PayType> payTypes) {
        if (payTypes == null || payTypes.isEmpty()) {
            rlPaytype.setVisibility(View.GONE);
            return;
        }
        rlPaytype.setVisibility(View.VISIBLE);
        boolean defaultFound = false;
        for (PayType type : payTypes) {
            // Each iteration overwrites isJbF until an entry with payDefault "1" has been seen,
            // after which the flag of that entry is kept; any type code containing the character
            // "6" (for example "6-2") counts as the 中付 path.
            if (defaultFound) {
                // 保留默认支付方式的标志
            } else if (type.payType.contains("6")) {
                isHBapi(true);
            } else {
                isHBapi(false);
            }
            defaultFound = defaultFound || "1".equals(type.payDefault);
            // Example: for entries "2" (no default) then "6-3" (default "1"), the first pass sets
            // isJbF false and shows Alipay. The second sets isJbF true, checks WeChat and sets
            // curPayType to "6-3". A bare "6" contains "6" but matches no case, so it shows
            // nothing.
            switch (type.payType) {
                case PAY_METHOD_ALIPAY:
                case PAY_ZHONGFU_ZHIFUBAO:
                    if (!TextUtils.isEmpty(type.payDefault) && type.payDefault.equals("1")) {
                        rbAlipay.setChecked(true);
                        if (isJbF) {
                            curPayType = PAY_ZHONGFU_ZHIFUBAO;
                        } else {
                            curPayType = PAY_METHOD_ALIPAY;
                        }
                    }
                    layAlipay.setVisibility(View.VISIBLE);
                    break;
                case PAY_METHOD_WEIXIN:
                case PAY_ZHONGFU_WEIXIN:
                    if (!TextUtils.isEmpty(type.payDefault) && type.payDefault.equals("1")) {
                        rbWxpay.setChecked(true);
                        if (isJbF) {
                            curPayType = PAY_ZHONGFU_WEIXIN;
                        } else {
                            curPayType = PAY_METHOD_WEIXIN;
                        }
                    }
                    layWxpay.setVisibility(View.VISIBLE);
                    break;
                case PAY_METHOD_BANK:
                case PAY_ZHONGFU_BANK:
                    if (!TextUtils.isEmpty(type.payDefault) && type.payDefault.equals("1")) {
                        rbUnionpay.setChecked(true);
                        if (isJbF) {
                            curPayType = PAY_ZHONGFU_BANK;
                        } else {
                            curPayType = PAY_METHOD_BANK;
                        }
                    }
                    layUnionpay.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /****
     *  查询接口
     */
    protected void queryResult() {
        // A new task is made per call because an AsyncTask instance can run only once.
        mPayResultTask = new PayResultTask();
        mPayResultTask.execute(new String[]{tradeVo.tradeNo});
    }

    /**
     * 支付结果查询
     */
    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The server expects a list holding one map, keyed "tradeNo".
            List<Object> orderInfo = new ArrayList<>();
            Map<String, Object> info = new HashMap<>();
            info.put("tradeNo", params[0]);// 交易号
            orderInfo.add(info);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.payTradeV2", "notifyPayResult", orderInfo);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // Only statue 1 with non-null data reaches the subclass; everything else shows "查询失败".
            if (result.statue == 1 && result.data != null) {
                handleTradeState(result.data);
            } else {
                ToastUtil.showLong("查询失败");
            }
        }
    }
    /**
     * Receives the trade state string from the server query, or "1" directly from CreateOrderTask
     * for a zero-price order.
     */
    protected abstract void handleTradeState(String tradeState);
    /**
     * 下单请求
     */
    protected void taskTradeInfo() {
        mCreateOrderTask = new CreateOrderTask();
        mCreateOrderTask.execute();
    }


    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<TradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TradeVo> doInBackground(Void... params) {
            return HttpApi.parserData(TradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", getOrderInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<TradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // The order is still created on the server for a zero price, but its TradeVo is
                // not kept and no SDK is called.
                if (isPayZero()) {//0元，模拟调取成功已支付的状态码
                    handleTradeState("1");
                } else {//非0元订单
                    tradeVo = result.data;
                    payPermission(curPayType,tradeVo);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
    /**
     * 获取支付方式
     */
    protected void taskPayTypeList() {
        // The zero check is an exact string match, so only "0.0" takes this branch; "0.00" still
        // fetches payment methods.
        if ("0.0".equals(getPayPrice())) {//0元
            curPayType = PAY_METHOD_NULL;
            return;
        }
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();
    }

    private boolean isPayZero(){
        return TextUtils.equals(curPayType,PAY_METHOD_NULL);
    }

    /**
     * Sends getPayTypeId, getModuleId, getPayPrice and getOptionType as hospitalCode, busType,
     * totalFee and optType. Success needs statue 1 and a non-empty list.
     */
    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PayType>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PayType>> doInBackground(String... params) {
            List<Object> orderParam = new ArrayList<>();
            Map<String, Object> info = new HashMap<>();
            info.put("hospitalCode", getPayTypeId());// 医院编号
            info.put("busType", getModuleId());//业务类型
            info.put("totalFee", getPayPrice());//支付金额
            info.put("optType", getOptionType());//操作类型
            orderParam.add(info);
            return HttpApi.parserArray(PayType.class, "*.jsonRequest", "hcn.payTradeV2", "getOrgPayInfo", orderParam);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PayType>> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                EventBus.getDefault().post(result.list);
                mPayTypeList = (ArrayList<PayType>) result.list;
                // A first entry whose payType is exactly "6" switches to HPay channel lookup.
                // apiArgs must split on "&" into at least three parts, since parts 1 and 2 are
                // passed on.
                if (result.list.get(0).payType != null && result.list.get(0).payType.equals("6")){
                    isHBapi(true);
                    hPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId, result.list.get(0).appPayUrl + "/execute");
                    String apiArgs = result.list.get(0).apiArgs;
                    String[] args = apiArgs.split("&");
                    hPayApi.getOpenChannel(baseContext, args[1], args[2],//req    openDate,merchantCode
                            new HPayResultGetChannelListener() {
                                @Override
                                public void result(String code, String content) {
                                    closeLoadingDialog();
                                    Log.i("jbf", code + "====" + content);
                                    Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                                }
                                // Channel ids "2", "3" and "4" become the plain codes. Other ids
                                // keep whatever payType PayType's constructor leaves.
                                @Override
                                public void result(String code, List<PayChannel> couponDatas) {
                                    closeLoadingDialog();
                                    ArrayList<PayType> pay = new ArrayList<>();
                                    for (int i=0;i<couponDatas.size();i++){
                                        Log.e("hhh",JSON.toJSONString(couponDatas.get(i)));
                                        PayType mPayType = new PayType();
                                        if ("2".equals(couponDatas.get(i).getId())){
                                            mPayType.payType = PAY_METHOD_ALIPAY;
                                        }else if ("3".equals(couponDatas.get(i).getId())){
                                            mPayType.payType = PAY_METHOD_WEIXIN;
                                        }else if ("4".equals(couponDatas.get(i).getId())){
                                            mPayType.payType = PAY_METHOD_BANK;
                                        }
                                        pay.add(mPayType);
                                    }
                                    setPayTypeView(pay);
                                    // setPayTypeView sets isJbF false for each of these plain
                                    // codes, since none contains "6", so the HPay flag is restored
                                    // here.
                                    isHBapi(true);
                                }
                            });
                }else {
                    isHBapi(false);
                    setPayTypeView((ArrayList<PayType>) result.list);
                }
                // The code below runs for both branches and makes sure one option is checked.
                boolean isDefault = false;
                ArrayList<PayType> payTypes = (ArrayList<PayType>) result.list;
                if (payTypes.size() > 0) {
                    for (PayType type : payTypes) {
                        if (!TextUtils.isEmpty(type.payDefault)) {
                            if (type.payDefault.equals("1")) {
                                isDefault = true;
                            }
                        }
                    }
                }
                // 遍历所有付款方式，如果没有默认付款方式，就将第一个设置为默认选项
                if (!isDefault) {
                    // Example: for entries "2" and "3" with no payDefault of "1", the first gets
                    // "1", so the next call checks Alipay and sets curPayType to "2". This changes
                    // the same objects held in mPayTypeList and posted on EventBus.
                    payTypes.get(0).payDefault = "1";
                }
                // In the non-HPay branch the options were already shown above; this call repeats
                // them with the default now marked.
                setPayTypeView(payTypes);
            } else {
                Toast.makeText(baseContext, "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public String getCurPayType() {
        return curPayType;
    }

    /**
     * Sent as hospitalCode when payment methods are fetched.
     */
    protected abstract String getPayTypeId();

    /**
     * Sent as busType when payment methods are fetched.
     */
    protected abstract String getModuleId();

    /**
     * Sent as totalFee, and also used by the exact "0.0" zero-price check.
     */
    protected abstract String getPayPrice();

    /**
     * Becomes the parameter list of the createPaymentOrder request.
     */
    protected abstract List<Object> getOrderInfo();

    /**
     * 中付还是默认
     * @param bol
     * @return
     */
    public boolean isHBapi(Boolean bol) {
        isJbF = bol;
        return isJbF;
    }
}
