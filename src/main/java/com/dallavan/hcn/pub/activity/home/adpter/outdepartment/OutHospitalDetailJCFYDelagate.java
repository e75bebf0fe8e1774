/*
 * Renders a charge row for medical items and other fees: the name, a description of unit price
 * times quantity, and the line total. The multi-type adapter uses this delegate for charges whose
 * isQT check is true.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.util.NumUtil;

/**
 * @desc 医学项目和其它费用
 */
public class OutHospitalDetailJCFYDelagate implements ItemViewDelegate<ItemListBean> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(ItemListBean item, int position) {
        // The choice rests on ItemListBean.isQT; the other delegate in the same adapter takes
        // charges for which isZYF holds.
        return item.isQT();
    }

    @Override
    public void convert(final ViewHolder holder, ItemListBean s, int position) {

        TextView name = holder.getView(R.id.tv_name);
        TextView describe = holder.getView(R.id.tv_describe);
        TextView fee = holder.getView(R.id.tv_fee);


        name.setText(StringUtil.notNull(s.getItemName(), "无"));
        // The description is "¥ " plus the formatted unit price, " x ", the quantity and the unit.
        // For example, price 12.5, quantity "2" and unit "盒" give the formatted 12.5 followed by "
        // x 2盒".
        describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(s.getItemUnitPrice())), "0.00") + " x " + (StringUtil.notNull(s.getItemQuantity()) + StringUtil.notNull(s.getItemUnit())));
        // Line total is unit price times quantity, e.g. 12.5 x 2 gives 25; quantity must be
        // numeric text such as "2" or "1.5", so null throws.
        fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(s.getItemUnitPrice()) * Double.valueOf(s.getItemQuantity())), "0.00"));

    }
}
