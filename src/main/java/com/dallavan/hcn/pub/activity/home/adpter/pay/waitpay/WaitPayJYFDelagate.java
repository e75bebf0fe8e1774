/*
 * Item delegate for details whose isJYF is true. It shows the name, the quantity with its unit,
 * and the formatted amount in item_wait_pay_child_jyf. WaitPayItemAdapter registers it and passes
 * the click listener through setmOnItemClickListener, but convert sets no click handler itself.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;

/**
 * des:检验费
 */

public class WaitPayJYFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_jyf;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo item, int position) {
        // The choice depends only on the item's own flag, and the position is ignored.
        return item.isJYF();
    }

    @Override
    public void convert(ViewHolder holder, DetailsItemsBeanVo chargeItemListBean, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvUse = (TextView) holder.getView(R.id.tv_use);//数量
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);//价格

        tvName.setText(StringUtil.notNull(chargeItemListBean.getItemName(), "无"));
        // Joining the parts with + gives a non-empty string even when they are null, so "无" never
        // shows.
        tvUse.setText(StringUtil.notNull(chargeItemListBean.getItemNumber() + chargeItemListBean.getUnit(), "无"));
        // The amount is formatted by NumUtil with a "¥" prefix and has no "无" fallback, unlike the
        // name.
        tvMoney.setText("¥" + NumUtil.numberFormatString(chargeItemListBean.getAmount()));
    }

}
