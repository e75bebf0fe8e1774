/*
 * Screen for confirming an order for one shop item, which arrives as a serialized ShopModel under
 * "Key1". On creation it asks MallOrderConfirmWork for the default receiving address. It feeds
 * that address into onActivityResult with request code 900, the same path the address manager
 * screen's result takes, so both sources update lastAddressId, the address views and
 * mGoodsAddressModel the same way. Tapping buy_now requires a chosen address and, when an invoice
 * is wanted, a non-empty header. createOrder then posts the order, and on success the returned
 * OrderCreateModel is passed on to the payment confirmation screen.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.ShSwitchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 提交订单
 *
 */
public class MallOrderConfirmAct extends MallBaseModelAct<ActivityOrderConfirmBinding> implements View.OnClickListener {

    /**
     * Work helper whose INIT_RECERIVE request loads the default address; initUI uses it, so it is
     * created before initUI runs.
     */
    private IWork mIWork;
    /**
     * Address last delivered through onActivityResult; it is the address sent by createOrder.
     */
    private GoodsAddressModel mGoodsAddressModel;
    /**
     * Item being ordered, bound to the layout; its needInvoice flag follows the invoice switch and
     * is read by both the buy_now check and createOrder.
     */
    private ShopModel mShopModel;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWork = new MallOrderConfirmWork(this);
        initUI();
    }

    private void initUI() {
        addActionBar("提交订单");
        // The item must be supplied as a Serializable ShopModel under "Key1"; the following lines
        // dereference it directly.
        mShopModel = (ShopModel) getIntent().getSerializableExtra("Key1");
        getModel().setShop(mShopModel);
        getModel().setClick(this);

        // The freight row is always shown, so the shipping cost is visible before ordering.
        VISIBLE(getModel().layoutFreight);

        getModel().orderImg.load(mShopModel.getGoodsImage());
        // Alipay starts selected, matching the default used on the payment choice screen.
        getModel().mallPayAlipay.setSelected(true);

        // The switch writes needInvoice, so the invoice-header requirement in onClick turns on and
        // off with it.
        getModel().mallSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                mShopModel.needInvoice.set(on);
            }
        });
        //获取默认收货地址
        mIWork.Execute(
                MallOrderConfirmWork.INIT_RECERIVE,
                new IWorkResult() {
                    @Override
                    public void OnPostResult(int state, Object... args) {
                        // Reuses the address picker's result handler with request code 900 and
                        // RESULT_OK, so a default address and a picked one update the screen the
                        // same way; this callback only fires when a default exists.
                        GoodsAddressModel addressModel = (GoodsAddressModel) args[0];
                        onActivityResult(900, RESULT_OK, new Intent().putExtra
                                ("Key1", addressModel));
                    }
                });
    }

    /**
     * Id of the selected address; 0 means none has been chosen yet, which blocks buy_now.
     */
    private long lastAddressId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the empty placeholder row and the filled address row open the address manager.
        if (id == R.id.select_address || id == R.id.receive_address) {
            if (!isClick(v)) {
                return;
            }
            MallIntent mallIntent = new MallIntent() {
                @Override
                public String createUri(Context context) {
                    return context.getResources().getString(
                            R.string.action_mall_receive_manager_address);
                }

                @Override
                public Intent createIntent() {
                    // Passes true and the current lastAddressId, which is 0 when nothing has been
                    // chosen.
                    return new Intent().putExtra("Key1", true).putExtra("Key2", lastAddressId);
                }
            };
            // Request code 900 is the one onActivityResult handles.
            IntentHelper.openClass(mContext, mallIntent, 900);
        } else if (id == R.id.buy_now) {
            if (!isClick(v)) {
                return;
            }
            // Address is checked before the invoice header, so a missing address is reported
            // first.
            if (lastAddressId == 0) {
                showToast("请选择收货地址");
                return;
            }
            // The header text is only required while needInvoice is on; with the switch off an
            // empty header is accepted.
            if (mShopModel.needInvoice.get() && TextUtils.isEmpty(getModel()
                    .invoiceHeaderName
                    .getText().toString())) {
                showToast("请填写发票抬头");
                return;
            }
            createOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 900 with RESULT_OK changes the selection; a cancelled pick leaves the previous
        // address and views as they were.
        if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                GoodsAddressModel addressModel = (GoodsAddressModel) data.getSerializableExtra
                        ("Key1");
                lastAddressId = addressModel.id;
                // Swaps the placeholder for the filled address row.
                GONE(getModel().selectAddress);
                VISIBLE(getModel().receiveAddress);
                getModel().addressUserName.setText("收货人：" + addressModel.name.get());
                getModel().addressMobile.setText(addressModel.mobile.get());
                getModel().addressDetail.setText("收货地址：" + addressModel.getDetail());

                // Prefills the invoice header with the receiver's name only when it is empty, so a
                // header the user typed, or one filled by an earlier pick, is kept.
                if (TextUtils.isEmpty(
                        getModel()
                                .invoiceHeaderName
                                .getText()
                                .toString())) {
                    getModel().invoiceHeaderName.setText(addressModel.name.get());
                }
                mGoodsAddressModel = addressModel;
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // The order request takes a list, so the single item is wrapped in one.
        List<ShopModel> models = new ArrayList<>();
        models.add(mShopModel);
        // The dialog is dismissed in both the failure and the success callback.
        showProgressDialog("");
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errorCode, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int requestType, int code, String msg,
                    NetResult result) {
                dismissProgressDialog();
                // Code 0 means the order was created; any other code shows the server's message. A
                // null result data only dismisses the dialog.
                if (code == 0) {
                    final OrderCreateModel createModel = (OrderCreateModel) result
                            .getResultData();
                    if (createModel != null) {
                        MallIntent mallIntent = new MallIntent() {
                            @Override
                            public String createUri(Context context) {
                                return context.getResources().getString(
                                        R.string.action_mall_payment_confirm);
                            }

                            @Override
                            public Intent createIntent() {
                                // Hands the created order to the payment confirmation screen under
                                // "Key1".
                                return new Intent().putExtra("Key1", createModel);
                            }
                        };
                        IntentHelper.openClass(mContext, mallIntent);
                    }
                } else {
                    showToast(msg);
                }
            }
        }).HttpMallOrderCreate(mGoodsAddressModel,
                mShopModel.needInvoice.get(),
                mShopModel.invoiceHead.get(), mShopModel.note.get(), models);
    }

    /**
     * @param orderIds 支付失败逻辑
     */
    private void payError(final String orderIds) {
        // Opens the order detail with the ids parsed as a long; a non-numeric string throws
        // NumberFormatException before navigation.
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_order_detail);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", Long.parseLong(orderIds));
            }
        };
        // Opens with request code 83, then closes this screen.
        IntentHelper.openClass(mContext, mallIntent, 83);
        finish();
    }
}
