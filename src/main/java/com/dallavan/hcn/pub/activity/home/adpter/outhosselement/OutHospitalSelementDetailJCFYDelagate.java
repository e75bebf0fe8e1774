/*
 * Draws one cost line as its name, a description of unit price times quantity, and a subtotal;
 * isForViewType accepts every item.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;

/**
 * 功能：缴费检查费delagate <br>
 */
public class OutHospitalSelementDetailJCFYDelagate implements ItemViewDelegate<CostListBean> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final CostListBean bean, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_describe = holder.getView(R.id.tv_describe);
        TextView tv_fee = holder.getView(R.id.tv_fee);
        // "无" is passed as the fallback for a missing cost name.
        tv_name.setText(StringUtil.notNull(bean.getCostName(), "无"));
        // For example, price 12.5, quantity 2 and unit 盒 give "¥ ", then the NumUtil form of 12.5,
        // then " x 2盒". The price goes through Double.valueOf first, so it must be numeric.
        tv_describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(bean.getCostUnitPrice())), "0.00")
                + " x " + StringUtil.notNull(bean.getCostQuantity()) + StringUtil.notNull(bean.getCostUnit()));
        // Unlike the unit price, the subtotal is passed to NumUtil.numberFormatString without
        // Double.valueOf.
        tv_fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(bean.getCostSubtotal()), "0.00"));
    }


}
