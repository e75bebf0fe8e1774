/*
 * Item delegate chosen for details whose isZYF() is true, laid out with item_wait_pay_child_zyf.
 * It splits the comma-separated item name into one full-width TextView per name inside the
 * wrapping layout, then shows the dosage as "共" plus the dosage and unit, and the price.
 * PayedDetailGroupAdapter builds the same rows by hand for ZYF records.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class PayedDetailZYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {


    /**
     * Set by PayedDetailItemAdapter.setOnItemClickListener; convert does not read it.
     */
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        // Chosen by the item's ZYF flag alone; the position is ignored.
        return item.isZYF();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        final LinearLineWrapLayout detailLayout = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);

        // The name views are rebuilt only when the item name is non-empty.
        if (!StringUtil.isEmpty(item.getItemName())) {
            String name = item.getItemName();
            // "a,b" yields two TextViews, one per name.
            String[] names = name.split(",");
            // Cleared before adding so that rebinding a recycled holder does not add to the
            // previous item's names.
            detailLayout.removeAllViews();
            for (int i = 0; i < names.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                textView.setText(names[i]);
                // Full screen width per TextView, so each name takes its own line in the wrapping
                // layout. Padding is 5 px above and below, and the text size is 14 sp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(params);
                detailLayout.addView(textView);
            }
        }
        // A dosage of 7 with unit "剂" reads "共7剂".
        tvCount.setText(StringUtil.notNull("共" + item.getDosage()) + StringUtil.notNull(item.getDosageUnit()));
        // The price goes through NumUtil.numberFormatString behind "¥", with "0.00" passed as the
        // fallback.
        tvMoney.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }

}
