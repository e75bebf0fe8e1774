/*
 * Row delegate for one cost entry: the name (or "无" when missing), a line reading unit price ×
 * quantity plus unit, and the formatted subtotal. It accepts every item, so any adapter that
 * registers it shows every entry this way.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;

public class OneDayInventoryDetailJCFYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void convert(final ViewHolder holder, final CostListBean t, final int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_describe = (TextView) holder.getView(R.id.tv_describe);
        TextView tv_fee = (TextView) holder.getView(R.id.tv_fee);
        tv_name.setText(StringUtil.notNull(t.getCostName(), "无"));
        // Example: unit price "12.5", quantity "2", unit "盒" gives "¥ " + the formatted 12.5 + " x
        // 2盒". The unit price must be numeric text, because Double.valueOf throws on null or
        // unparsable input.
        tv_describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(t.getCostUnitPrice())), "0.00") + " x " + StringUtil.notNull(t.getCostQuantity()) + StringUtil.notNull(t.getCostUnit()));
        tv_fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(t.getCostSubtotal()), "0.00"));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        // Matching every item makes this the layout the item adapter uses for all cost entries.
        return true;
    }
}
