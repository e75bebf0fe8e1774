/*
 * Binds a DetailsItemsBeanVo row whose isXYF() is true into item_wait_pay_child_xyf within a
 * MultiItemTypeAdapter. The adapter asks isForViewType whether this delegate fits, inflates the
 * layout from getItemViewLayoutId, then calls convert to fill the name, label, specification and
 * amount views.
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
 * Row delegate for items whose isXYF() is true; it fills name, type label, specification text and
 * amount into item_wait_pay_child_xyf.
 */
public class WaitPayXYFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo detailsItemsBeanVo, int position) {
        // Selection depends only on the item's own flag; the position argument is ignored.
        return detailsItemsBeanVo.isXYF();
    }

    @Override
    public void convert(ViewHolder holder, DetailsItemsBeanVo detailsItemsBeanVo, int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_use = (TextView) holder.getView(R.id.tv_use);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);

        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
        // The type label is a fixed literal for every row of this kind and is not read from the
        // item.
        tv_type.setText("甲");
        tv_name.setText(StringUtil.notNull(detailsItemsBeanVo.getItemName(), "无"));
        // Specifications and unit are joined with no separator, so "10" and "g" show as "10g".
        tv_use.setText(StringUtil.notNull(detailsItemsBeanVo.getSpecifications() + detailsItemsBeanVo.getUnit(), "无"));
        // The amount is formatted by NumUtil.numberFormatString and prefixed with a currency sign.
        tv_money.setText("¥" + NumUtil.numberFormatString(detailsItemsBeanVo.getAmount()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_xyf;
    }
}
