/*
 * Shows one order, loaded by the id in "Key1", in a data-bound layout, styled by its state and
 * right-button colours. A one-second countdown lowers surplusTime and reloads the order when it
 * reaches zero. A tap on either button sends work 415 to MallOrderWork with the button's label,
 * and OnPostResult either finishes with a deleted order (418) or reloads. mDataChange records any
 * change, so back returns RESULT_OK with the order in "Key1", and on that result FragmentOrder
 * reloads the order tabs.
 */
package com.ralvomex.mall.view.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.MallDetailAct;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

public class MallOrderDetail extends MallBaseModelAct<ActMallOrderDetailBinding> implements View.OnClickListener, IWorkResult {

    /**
     * Request code FragmentOrder uses when it opens this screen.
     */
    public static final int REQUEST_DETIAL = 83;

    private IWork mIWork;

    private OrderModel mOrderModel;

    /**
     * Set by any work result or any RESULT_OK from a child screen, and read in onBackPressed to
     * decide whether a result is returned.
     */
    private boolean mDataChange;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick removes 1000: from 2500 the display shows 1500 and the tick is
            // rescheduled, then 500, then -500 triggers a reload.
            long surplusTime = mOrderModel.surplusTime - 1000;
            mOrderModel.setSurplusTime(surplusTime);
            if (surplusTime <= 0) {
                loadData();
                // After the reload, initData schedules a new countdown if the fresh surplusTime is
                // still positive.
                getModel().orderSurplusTime.removeCallbacks(this);
            } else {
                getModel().orderSurplusTime.setText(mOrderModel.getSurplusTime());
                getModel().orderSurplusTime.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_mall_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWork = new MallOrderWork(this);
        initUI();
    }

    private void initUI() {
        addActionBar("订单详情");
        getModel().orderLeftBtn.setOnClickListener(this);
        getModel().orderRightBtn.setOnClickListener(this);
        // The loading view stays up until the first response, which either hides it or replaces it
        // with the empty view.
        showLoadView();
        loadData();
    }

    private void loadData() {
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errorNo, String strMsg) {
                showEmptyView(strMsg);
            }
            @Override
            public void onSucsess(Call call, int taskId, int errorNo, String showMsg, NetResult result) {
                OrderModel model = (OrderModel)result.getResultData();
                // A null model and a failed request both show the empty view with the message, and
                // mOrderModel keeps its previous value.
                if (model != null) {
                    hideLoadView();
                    mOrderModel = model;
                    initData(mOrderModel);
                } else {
                    showEmptyView(showMsg);
                }
            }
        }).HttpMallOrderDetail(getIntent().getLongExtra("Key1", 0));
    }

    public void initData(OrderModel bean) {
        // The only caller passes mOrderModel, so bean and mOrderModel are the same object here.
        getModel().setBean(mOrderModel);
        getModel().orderImg.load(bean.getSingleShop().getGoodsImage());
        // State 0 greys out the state header; the other states keep the layout's own colours.
        if (bean.orderState == 0) {
            getModel().orderStateLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            getModel().orderState.setTextColor(Color.parseColor("#A8A8A8"));
        }
        //按钮
        getModel().orderRightBtn.setTextColor(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
        getModel().orderRightBtn.setBackgroundResource(bean.getRightBtnBg());
        getModel().orderRightBtn.setMaterialBackgroundDetector(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
        //倒计时
        getModel().orderSurplusTime.removeCallbacks(mRunnable);
        // The removal just above keeps a reload from running a second countdown next to the first,
        // and a countdown starts only when time remains.
        if (mOrderModel.surplusTime > 0) {
            getModel().orderSurplusTime.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable no longer updates the view after the screen is gone.
        getModel().orderSurplusTime.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(!isClick(v)){
            return;
        }
        if (v.getId() == R.id.order_left_btn || v.getId() == R.id.order_right_btn) {
            String clickName = ((TextView)v).getText().toString();
            // As in the list rows, the button's label chooses the action.
            mIWork.Execute(415, this, mOrderModel, clickName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK, such as the appraise screen, marks a change and
        // reloads the order.
        if (resultCode == RESULT_OK) {
            mDataChange = true;
            loadData();
        }
    }

    @Override
    public void OnPostResult(int id, Object... obj) {
        mDataChange = true;
        switch (id) {
            case 418:  //删除
                // The flag travels to the caller in the result extra set just below.
                mOrderModel.isDelete = true;
                // FragmentOrder's onActivityResult only checks RESULT_OK and reloads every tab; it
                // does not read this extra.
                setResult(RESULT_OK, new Intent().putExtra("Key1", mOrderModel));
                finish();
                break;
            // Covers 420 and 416 and any other id, all of which reload the order.
            default:  //取消订单,   提醒发货
                loadData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the "Key2" boolean extra is true, back goes to MallDetailAct and no result is set.
        if (getIntent().getBooleanExtra("Key2", false)) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            // With no change, the caller gets the default cancelled result and FragmentOrder skips
            // the reload.
            if (mDataChange) {
                setResult(RESULT_OK, new Intent().putExtra("Key1", mOrderModel));
            }
            super.onBackPressed();
        }
    }
}
