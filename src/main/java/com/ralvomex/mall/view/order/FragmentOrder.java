/*
 * Shows a pull-to-refresh, auto-loading list of orders for one order-state filter, which it reads
 * from its "Key1" argument. Pull-down and pull-up both request an HttpMall order-list page for
 * that state and mPage. Each row binds an OrderModel and fills its image and text from the first
 * goods entry. A tap on a row button sends work 415 to MallOrderWork with the button's label, and
 * a tap elsewhere on the row opens the order detail. Work results 420, 418 and 416 patch the
 * matching row in place, then ask MallOrderAct to reload every other tab.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentOrderItemsBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class FragmentOrder extends MallBaseRecyclerFragment<OrderModel> implements IWorkResult {

    private IWork mIWork;

    /**
     * State filter from the argument; MallOrderAct passes one of -1, 10, 20, 30 or 40, and
     * refreshOtherFragment compares against the same value to skip this tab.
     */
    private int mOrderType;

    /**
     * Empty-state text, passed to every list request and to showEmptyView when the last row is
     * deleted.
     */
    private String noData = "您还没有相关的订单\n去看看有什么想买的吧~";

    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        setAutoLoadMore();
        mIWork = new MallOrderWork(this);
        // getInt returns 0 when "Key1" is absent from the arguments bundle.
        mOrderType = getArguments().getInt("Key1");
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseModelAdapter<OrderModel, FragmentOrderItemsBinding>(mContext) {

            @Override
            public FragmentOrderItemsBinding createBindView(LayoutInflater mInflater, ViewGroup parent, int itemType) {
                return FragmentOrderItemsBinding.inflate(mInflater, parent, false);
            }

            @Override
            public void bindView(FragmentOrderItemsBinding convertView, int position, OrderModel model) {
                convertView.setBean(model);
                // Applying the bean now, in this bind pass, keeps a recycled row from showing the
                // previous order's values for a frame.
                convertView.executePendingBindings();
                // The state and right-button colours depend on the order's state, so they are
                // resolved again for every bind.
                convertView.orderState.setTextColor(ContextCompat.getColor(mContext, model.getOrderStateColor()));
                convertView.orderRightBtn.setTextColor(ContextCompat.getColor(mContext, model.getRightBtnColor()));
                convertView.orderRightBtn.setMaterialBackgroundDetector(ContextCompat.getColor(mContext, model.getRightBtnColor()));
                convertView.orderRightBtn.setBackgroundResource(model.getRightBtnBg());
                // The row root and both buttons go to onListItemPartClick with the same model and
                // position, and that method tells them apart by view id.
                setOnClick(convertView.getRoot(), model, position);
                setOnClick(convertView.orderRightBtn, model, position);
                setOnClick(convertView.orderLeftBtn, model, position);
                ShopModel shopModel = null;
                // Only the first goods entry is shown; when goods is empty the image and text
                // views below are not updated.
                if (!Utils.isEmpty(model.goods)) {
                    shopModel = model.goods.get(0);
                }
                if (shopModel != null) {
                    NetImageView order_img = ViewHolder.get(convertView.getRoot(), R.id.order_img);
                    order_img.load(shopModel.getGoodsImage());
                    setText(convertView.getRoot(), R.id.order_shop_name, shopModel.getGoodsName());
                    setText(convertView.getRoot(), R.id.order_shop_price, shopModel.getGoodsPrice());
                    setText(convertView.getRoot(), R.id.order_shop_num, shopModel.getGoodsNum());
                }
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object itemObject, int position) {
        int id = view.getId();
        final OrderModel orderModel = (OrderModel)itemObject;
        // The button's visible label becomes the action name for work 415, so the action follows
        // whatever text the row currently shows.
        if (id == R.id.order_left_btn || id == R.id.order_right_btn) {   //按钮
            String clickName = ((TextView) view).getText().toString();
            mIWork.Execute(415, this, orderModel, clickName);
        } else {   //进入详情页面
            // The order id goes out as "Key1", which MallOrderDetail reads back with
            // getLongExtra("Key1", 0).
            MallIntent intent = new MallIntent() {

                @Override
                public String createUri(Context mContext) {
                    return mContext.getResources().getString(R.string.action_mall_order_detail);
                }

                @Override
                public Intent createIntent() {
                    return new Intent().putExtra("Key1", orderModel.orderId);
                }
            };
            // The detail screen's result comes back through MallOrderAct.onActivityResult, which
            // forwards it to the tab that is on screen.
            IntentHelper.openClass(mContext, intent, MallOrderDetail.REQUEST_DETIAL);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        request(HttpMall.class, noData).HttpMallOrderList(mOrderType, mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mHasNext) {
            request(HttpMall.class, noData, true).HttpMallOrderList(mOrderType, mPage);
        } else {
            loadMoreDone();
        }
    }

    /**
     * -2 matches no tab, so every tab gets refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MallOrderDetail returns RESULT_OK only after a change or a delete, so backing out of an
        // unchanged order reloads nothing.
        if (resultCode == Activity.RESULT_OK) {
            ((MallOrderAct) getActivity()).refreshOtherFragment(-2);
        }

    }

    @Override
    public void OnPostResult(int id, Object... obj) {
        // Each handled id carries the affected order id in obj[0]; any other id is ignored.
        switch (id) {
            case 420:  //取消订单
                changeData(420, (Long)obj[0]);
                break;
            case 418:  //删除
                changeData(418, (Long)obj[0]);
                break;
            case 416:  //提醒发货
                changeData(id, (Long)obj[0]);
                break;
        }
    }

    /**
     * Patches the row of the order with refreshId and then reloads every other tab. refreshModel
     * stays null and oldIndex stays 0 if the id is not in the list, and then no row is patched.
     */
    private void changeData(int id, long refreshId) {
        OrderModel refreshModel = null;
        int oldIndex = 0;
        // Linear search that stops at the first row with a matching orderId.
        for (int i = 0; i < getAdapter().getList().size(); i++) {
            if (getAdapter().getList().get(i).orderId == refreshId) {
                oldIndex = i;
                refreshModel = getAdapter().getList().get(i);
                break;
            }
        }
        if (refreshModel != null) {
        switch (id) {
            case 420:
                // A cancelled order takes state 40, the same value as the last tab's filter in
                // MallOrderAct.
                refreshModel.orderState = 40;
                getAdapter().notifyItemChanged(oldIndex);
                break;
            case 418:
                // The row is removed from the list before notifyItemRemoved, so the adapter's
                // count already matches when the view animates.
                getAdapter().getList().remove(oldIndex);
                getAdapter().notifyItemRemoved(oldIndex);
                // Deleting the last row leaves an empty list, so the empty view is shown with
                // noData.
                if (getAdapter().getList().size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(noData));
                }
                break;
            case 416:
                // State 0 is the value for which MallOrderDetail greys out the state header.
                refreshModel.orderState = 0;
                getAdapter().notifyItemChanged(oldIndex);
                break;
        }
        }
        ((MallOrderAct) getActivity()).refreshOtherFragment(mOrderType);
    }

    @Override
    public View showEmptyView(String title, int type) {
        // Ignores the passed type and always uses the mall_error drawable.
        return super.showEmptyView(title, R.drawable.mall_error);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
