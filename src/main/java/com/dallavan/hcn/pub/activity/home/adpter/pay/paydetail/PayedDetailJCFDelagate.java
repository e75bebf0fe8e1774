/*
 * Item delegate that binds a paid child detail into item_pay_fee_xyf_child. It shows the item
 * name, with "无" as the fallback, then the dosage followed by its unit, then the price behind "¥".
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;

public class PayedDetailJCFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    /**
     * Only stored by setmOnItemClickListener; convert does not read it.
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvDescribe = (TextView) holder.getView(R.id.tv_describe);
        TextView tvFee = (TextView) holder.getView(R.id.tv_fee);
        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        // Dosage and unit are joined directly, e.g. dosage "2" and unit "盒" give "2盒".
        tvDescribe.setText(StringUtil.notNull(item.getDosage()+item.getDosageUnit()));
        // The price goes through NumUtil.numberFormatString behind "¥", with "0.00" passed as the
        // fallback.
        tvFee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }
}
