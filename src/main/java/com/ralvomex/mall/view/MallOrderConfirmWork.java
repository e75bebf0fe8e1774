/*
 * Runs the network work behind order confirmation and payment, selected by the code passed to
 * Execute. INIT_RECERIVE fetches the receive addresses and reports the first default one to the
 * caller's IWorkResult. PAY fetches payment parameters for an order and hands them to the pay
 * delegate from AIJKMallconfig, either unchanged for Alipay or parsed into a WXPayModel for WeChat
 * Pay. PAY reports through the owning activity's progress dialog and toasts and never calls the
 * IWorkResult, so callers pass null for it.
 */
package com.ralvomex.mall.view;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.mall.net.HttpPay;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;

import java.util.ArrayList;

import okhttp3.Call;

public class MallOrderConfirmWork extends IWork {
    public static final int INIT_RECERIVE = 780;
    public static final int PAY = 951;

    /**
     * Payment type codes, passed as args[0] of PAY and forwarded to HttpPayInfo.
     */
    public static final int PAY_ALI = 1;
    public static final int PAY_WX = 2;

    private HttpPay mHttpPay;

    public MallOrderConfirmWork(MallBaseActivity activity) {
        super(activity);
    }

    @Override
    public Object Execute(int what, final IWorkResult onWorkResult, Object... args) {

        switch (what) {
            case INIT_RECERIVE:
                setInitRecerive(onWorkResult);
                break;
            case PAY:
                // PAY expects args[0] as an Integer type and args[1] as the order id string; other
                // types throw ClassCastException.
                final int type = (Integer) args[0];
                String orderIds = (String) args[1];

                getActivity().showProgressDialog("");
                mHttpPay = new HttpPay(mContext, new OnRequestCallback() {
                    @Override
                    public void onFailure(Call call, int errorCode, String msg) {
                        getActivity().dismissProgressDialog();
                        getActivity().showToast(msg);

                    }

                    @Override
                    public void onSucsess(Call call, int requestType, int code, String msg,
                            NetResult result) {
                        getActivity().dismissProgressDialog();
                        // Raw payment data; Alipay receives it unchanged.
                        String item = result.getData();
                        if (type == PAY_ALI) {//支付宝支付
                            AIJKMallconfig.getInstance()
                                    .getPayDelegate()
                                    .onStartAliPay(((MallBaseActivity) getActivity()), item);
                        } else if (type == PAY_WX) {//微信支付
                            WXPayModel model = new WXPayModel();
                            // WeChat data is split on "&" into key=value pairs. Each pair is
                            // matched by substring in the order listed and the first match wins,
                            // e.g. "prepayid=wx123" sets prepayId to "wx123".
                            String item_str[] = item.split("&");
                            for (String item2 : item_str) {
                                if (item2.contains("partnerid")) {
                                    model.partnerId = getParam(item2);
                                } else if (item2.contains("prepayid")) {
                                    model.prepayId = getParam(item2);
                                } else if (item2.contains("noncestr")) {
                                    model.nonceStr = getParam(item2);
                                } else if (item2.contains("timestamp")) {
                                    model.timeStamp = getParam(item2);
                                } else if (item2.contains("sign")) {
                                    model.sign = getParam(item2);
                                } else if (item2.contains("appid")) {
                                    model.appId = getParam(item2);
                                }
                            }
                            // packageValue is a fixed constant, not read from the response.
                            model.packageValue = "Sign=WXPay";

                            AIJKMallconfig.getInstance()
                                    .getPayDelegate()
                                    .onStartWeChatPay((MallBaseActivity) getActivity(),
                                            model);
                        }
                    }
                });
                // Sends the order ids and the chosen payment type.
                mHttpPay.HttpPayInfo(orderIds, 1, type);
                break;
            default:
                break;
        }

        // Always returns null; results travel through callbacks.
        return null;
    }

    private void setInitRecerive(final IWorkResult iWorkResult) {
        new HttpReceiveAddress(
                mContext,
                new OnRequestCallback() {


                    @Override
                    public void onSucsess(Call call, int requestType, int code, String msg,
                            NetResult result) {

                        ArrayList<GoodsAddressModel> mGoodsAddressModels = (ArrayList<GoodsAddressModel>) result.getResultList();
                        // With a null or empty list the callback never fires, so the caller keeps
                        // its "select address" placeholder.
                        if (!Utils.isEmpty(mGoodsAddressModels)) {
                            for (GoodsAddressModel model : mGoodsAddressModels) {
                                // The first address whose isDefault is 1 wins, and the return
                                // stops the scan.
                                if (model.isDefault.get().intValue() == 1) {
                                    iWorkResult.OnPostResult(INIT_RECERIVE, model);
                                    return;
                                }

                            }
                        }
                    }

                    // Failures are ignored, so the caller is not notified.
                    @Override
                    public void onFailure(Call call, int errorCode, String msg) {

                    }

                }).HttpReceiveAddress();
    }

    /**
     * Returns the text between the first and second "=" of a pair, e.g. "timestamp=1600" gives
     * "1600". A pair with nothing after "=" throws on index 1, which is caught and returns "".
     */
    private String getParam(String param) {
        String result = "";
        try {
            result = param.split("=")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
