/*
 * Item delegate chosen for details whose isJYF() is true, laid out with item_pay_fee_xyf_child. It
 * binds the name (fallback "无"), the dosage with its unit, and the price. For a null item it hides
 * all three text views instead of filling them.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;

public class PayedDetailJYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    /**
     * Set by PayedDetailItemAdapter.setOnItemClickListener; convert does not read it.
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        // Selection rests entirely on the item's own JYF flag; the position is ignored.
        return item.isJYF();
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
        // A null item hides the name, description and fee views.
        if (item == null) {
            tvName.setVisibility(View.GONE);
            tvDescribe.setVisibility(View.GONE);
            tvFee.setVisibility(View.GONE);
        } else {
            tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
            // Only the unit goes through StringUtil.notNull before being appended to the dosage,
            // e.g. 2 and "支" give "2支".
            tvDescribe.setText(StringUtil.notNull(item.getDosage()+StringUtil.notNull(item.getDosageUnit())));
            tvFee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));

        }
    }
}
