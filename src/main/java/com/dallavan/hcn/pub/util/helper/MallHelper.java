package com.dallavan.hcn.pub.util.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.Constants;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Call;

/**
 * 商城模块的配置，与 CheckAppointmentHelper 等同一做法：应用启动时 initMall 设定商城（服务器为
 * hcn.server 设置，见 AIJKMallconfig.getServerUrl）、登录监听和支付；登录后 login 以当前用户登录商城，
 * 保存商城的 token。
 */
public class MallHelper {
    public static final String OPEN_ID = "hcn.pub.android";
    public static final String OPEN_SECRET = "hcn-pub-mall";

    /**
     * Call once during application setup.
     */
    public static void initMall(Application app) {
        AIJKMallconfig.getInstance().init(app, OPEN_ID, OPEN_SECRET, "1.0")
                .setMainActivity(MainTabActivity.class)
                .setPayDelegate(PAY_DELEGATE)
                .setOnRegisterListener(new AIJKMallconfig.OnRegisterListener() {
                    @Override
                    public void onPrepareRegister(Activity activity) {
                        // 已登录应用时直接登录商城，否则先登录应用（LoginActivity 登录后再登录商城）
                        if (AppApplication.loginUserVo != null) {
                            login(activity.getApplicationContext());
                        } else {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * 以当前用户登录商城；成功后保存 token 并广播 XMallDetailAct.ACTION_LOGIN（商品页继续购买）
     */
    public static void login(final Context context) {
        UserInfoVo user = AppApplication.userInfoVo == null ? new UserInfoVo() : AppApplication.userInfoVo;
        boolean auth = AppApplication.propertiesVo != null && Boolean.TRUE.equals(AppApplication.propertiesVo.authentication);
        new HttpMall(context, new OnRequestCallback() {
            @Override
            public void onSucsess(Call call, int tag, int state, String msg, NetResult result) {
                if (state == BaseOkHttp.OK && result.getResultData() != null) {
                    SessionData.setObject(context, SessionData.KEY_TOKEN, result.getResultData().toString());
                    context.sendBroadcast(new Intent(XMallDetailAct.ACTION_LOGIN));
                }
            }

            @Override
            public void onFailure(Call call, int tag, String msg) {
            }
        }).HttpAutoLogin(user.dob, 2, AppApplication.loginUserVo.userId, "2".equals(user.sex) ? 0 : 1,
                user.certificate.certificateNo, "01".equals(user.certificate.certificateType) ? 1 : 6,
                AppApplication.phone, 1, user.personName, auth ? 1 : 0, AppApplication.phone);
    }

    /**
     * 商城订单经应用自己的支付宝、微信支付付款，结果交给商城页面的 paySuccess/payCancel/payFailed
     */
    private static final AIJKMallconfig.PayDelegate PAY_DELEGATE = new AIJKMallconfig.PayDelegate() {
        @Override
        public void onStartAliPay(final MallBaseActivity activity, final String orderInfo) {
            // payV2 blocks until the Alipay flow ends, so it runs on its own thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String status = result.get("resultStatus");
                            if ("9000".equals(status)) {
                                activity.paySuccess();
                            } else if ("6001".equals(status)) {
                                activity.payCancel();
                            } else {
                                activity.payFailed();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onStartWeChatPay(MallBaseActivity activity, WXPayModel model) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
                activity.payFailed();
                return;
            }
            PayReq req = new PayReq();
            req.appId = model.appId;
            req.partnerId = model.partnerId;
            req.prepayId = model.prepayId;
            req.nonceStr = model.nonceStr;
            req.timeStamp = model.timeStamp;
            req.packageValue = model.packageValue;
            req.sign = model.sign;
            Constants.Wechat_APP_ID = model.appId;
            api.registerApp(model.appId);
            api.sendReq(req);
        }
    };
}
