/*
 * Runs the actions offered on a mall order: cancelling, deleting and confirming receipt of an
 * order, opening the pay and review screens, and dialing customer service. Execute stores the
 * caller's listener and creates the HTTP helper once, with this object as its callback, so every
 * server reply comes back through onFailure or onSucsess. Cancel, delete and confirm-receipt first
 * ask for confirmation in a dialog and only then send the request. mOrderId links that request to
 * its reply, which reports the same id back through OnPostResult. ORDER_ACTION_AUTO turns an
 * action label into one of the specific codes and calls Execute again.
 */
package com.ralvomex.mall.view.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.XDialog;

import okhttp3.Call;

/**
 * 商城订单操作
 */

public class MallOrderWork extends IWork implements OnRequestCallback{

    /**
     * Action codes passed to Execute as workType; the delete, cancel and confirm-receipt codes are
     * also the first argument handed back through OnPostResult.
     */
    public static final int ORDER_ACTION_AUTO = 0X19F;//按操作文字分发
    public static final int ORDER_ACTION_CANCEL = 0X1A0;//取消订单
    public static final int ORDER_ACTION_PAY = 0X1A1;//支付
    public static final int ORDER_ACTION_DELETE = 0X1A2;//删除订单
    public static final int ORDER_ACTION_CALL = 0X1A3;//联系客服
    public static final int ORDER_ACTION_CONFIRM_GET = 0X1A4;//确认收货
    public static final int ORDER_ACTION_COMMENT = 0X1A5;//评论

    /**
     * http
     */
    private HttpMall mHttpMall;
    /**
     * Listener given to the latest Execute call; each call replaces it, so a reply is reported to
     * whichever listener started the most recent action.
     */
    private IWorkResult mIWorkResult;
    /**
     * Hotline number kept after the first lookup or call, so that ORDER_ACTION_CALL can dial again
     * without a network request.
     */
    private String mCallTel;
    /**
     * Order id shared between a confirmation dialog and the matching success reply; a second
     * cancel, delete or confirm-receipt before the reply arrives replaces it.
     */
    private long mOrderId;


    public MallOrderWork(MallBaseActivity context) {
        super(context);
    }

    public MallOrderWork(MallBaseFragment context) {
        super(context);
    }



    /**
     * The args depend on workType: AUTO takes an OrderModel and an action label, CANCEL, DELETE
     * and CONFIRM_GET take a Long order id, PAY and COMMENT take an OrderModel, and CALL takes
     * none. The return value is null on every path.
     */
    @Override
    public Object Execute(int workType, IWorkResult result, Object... args) {
        mIWorkResult = result;
        // Created on the first call only and kept for later ones; passing this as the callback
        // sends its replies to onFailure and onSucsess below.
        if (mHttpMall == null) {
            mHttpMall = new HttpMall(mContext, this);
        }
        switch (workType) {
            case ORDER_ACTION_AUTO:
                // For example, the label "删除订单" with an order goes to the DELETE branch with that
                // order's orderId.
                orderActionAuto(result, (OrderModel) args[0], (String) args[1]);
                break;
            case ORDER_ACTION_CANCEL:
                // Stored before the dialog opens, so that both confirm() and the later success
                // reply use this id.
                mOrderId = (Long) args[0];
                XDialog.showSelectDialog(mContext, "确认取消订单吗，取消后可能不在享受当前的产品价格", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        // The progress dialog appears only after the user confirms; both onFailure
                        // and onSucsess dismiss it.
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderCancel(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_CALL:
                // A cached number is dialed directly and the method returns at once.
                if (!TextUtils.isEmpty(mCallTel)) {
                    call(mCallTel);
                    return null;
                }
                // The reply is handled in onSucsess, where request code 12 passes the returned
                // data to call(), which also caches it.
                mHttpMall.HttpMallHotLine(2);
                break;
            case ORDER_ACTION_PAY:
                // Declared final so that the anonymous MallIntent can read it when it builds its
                // Intent.
                final OrderModel orderModel = (OrderModel) args[0];
                MallIntent mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context context) {
                        return context.getResources().getString(R.string.action_mall_order_pay);
                    }

                    @Override
                    public Intent createIntent() {
                        // The pay screen receives the order id as Key1 and the order amount as
                        // Key2.
                        return new Intent().putExtra("Key1", orderModel.orderId)
                                .putExtra("Key2", orderModel.orderAmount);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent, 847);
                break;
            case ORDER_ACTION_DELETE:
                mOrderId = (Long) args[0];
                XDialog.showSelectDialog(mContext, "删除后不可恢复，确认删除订单吗？", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderDelete(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_CONFIRM_GET:
                mOrderId = (Long) args[0];
                XDialog.showSelectDialog(mContext, "请确保您已收到商品\n再进行确认收货。", new DialogClickListenerCompat() {
                    @Override
                    public void confirm() {
                        getActivity().showProgressDialog("");
                        mHttpMall.HttpMallOrderConfirmGet(mOrderId);
                    }
                });
                break;
            case ORDER_ACTION_COMMENT:
                mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context context) {
                        return context.getResources().getString(R.string.action_mall_order_appraise);
                    }

                    @Override
                    public Intent createIntent() {
                        // args is read only when the Intent is built, not when the case runs.
                        OrderModel model = (OrderModel) args[0];
                        // An empty goods list sends 0 as the goods id; otherwise the first item's
                        // id is sent, so goods with ids 55 and 66 send 55.
                        long goodsId = Utils.isEmpty(model.goods) ? 0 : model.goods.get(0).goodsId;
                        return new Intent().putExtra("Key1", model.orderId)
                                .putExtra("Key2", goodsId);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent, 848);
                break;
        }

        return null;
    }


    /**
     * Each known label calls Execute again with the matching code, with the order id or the whole
     * order as that code needs.
     */
    private void orderActionAuto(IWorkResult result, OrderModel orderModel, String action) {
        switch (action) {
            case "确认收货":
                Execute(ORDER_ACTION_CONFIRM_GET, result, orderModel.orderId);
                break;
            case "删除订单":
                Execute(ORDER_ACTION_DELETE, result, orderModel.orderId);
                break;
            case "联系客服":
                // Dialing needs no order data, so no arguments are passed.
                Execute(ORDER_ACTION_CALL, null);
                break;
            case "立即支付":
                Execute(ORDER_ACTION_PAY, result, orderModel);
                break;
            case "取消订单":
                Execute(ORDER_ACTION_CANCEL, result, orderModel.orderId);
                break;
            case "评价":
                Execute(ORDER_ACTION_COMMENT, result, orderModel);
            // A label with no match does nothing.
            default:
                break;
        }
    }

    @Override
    public void onFailure(Call call, int request_code, String error_msg) {
        // Any failed request closes the progress dialog and shows the error text.
        getActivity().dismissProgressDialog();
        getActivity().showToast(error_msg);
    }

    @Override
    public void onSucsess(Call call, int request_code, int success_code, String success_msg, NetResult response) {
        getActivity().dismissProgressDialog();
        // Replies with a non-zero success_code only close the progress dialog and report nothing.
        if (success_code == 0) {
            switch (request_code) {
                case 8://删除订单
                    // Returns the stored order id, so the caller knows which order was deleted,
                    // cancelled or received.
                    mIWorkResult.OnPostResult(ORDER_ACTION_DELETE, mOrderId);
                    break;
                case 9://取消订单
                    mIWorkResult.OnPostResult(ORDER_ACTION_CANCEL, mOrderId);
                    break;
                case 10://确认收货
                    mIWorkResult.OnPostResult(ORDER_ACTION_CONFIRM_GET, mOrderId);
                    break;
                case 12://客服热线
                    call(response.getData());
                    break;
            }
        }
    }


    /**
     * Caches the number before asking, so the next call skips the lookup; the number is dialed
     * only if the user confirms.
     */
    private void call(final String tel) {
        mCallTel = tel;
        XDialog.showSelectDialog(mContext, "拨打:" + tel, new DialogClickListenerCompat() {
            @Override
            public void confirm() {
                Utils.onIntentCall(mContext, tel, false);
            }
        });
    }


}
