/*
 * Binds DetailsItemsBeanVo rows that report isZYF() into item_wait_pay_child_zyf. The
 * comma-separated item name becomes one generated TextView per entry inside a
 * LinearLineWrapLayout, followed by a count line and a formatted amount. The MultiItemTypeAdapter
 * chooses this delegate through isForViewType, inflates getItemViewLayoutId and calls convert for
 * each bound row.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class WaitPayZYFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo detailsItemsBeanVo, int position) {
        return detailsItemsBeanVo.isZYF() || detailsItemsBeanVo.isZYF();
    }

    @Override
    public void convert(ViewHolder holder, DetailsItemsBeanVo detailsItemsBeanVo, int position) {
        LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        final TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        if (!StringUtil.isEmpty(detailsItemsBeanVo.getItemName())) {
            // Splitting "A,B,C" yields three entries and so three TextViews; String.split drops
            // trailing empty strings, so "A,B," gives two.
            String[] data = detailsItemsBeanVo.getItemName().split(",");
            // Children from an earlier bind of this recycled view are cleared before the new
            // entries go in, so entries do not pile up across binds.
            layItem.removeAllViews();
            for (int i = 0; i < data.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                // setTextSize(float) takes scaled pixels, while setPadding below takes raw pixels.
                textView.setTextSize(14);
                textView.setText(data[i]);
                // Each entry is given a width equal to AppApplication.getWidthPixels() and a
                // height that wraps its text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(params);
                layItem.addView(textView);
            }
        }
        // The item number sits between a fixed prefix and suffix, so a value of 3 shows as the
        // prefix, "3", then the suffix.
        tv_count.setText(StringUtil.notNull("共" + detailsItemsBeanVo.getItemNumber() + "剂"));
        tv_money.setText("¥" + NumUtil.numberFormatString(detailsItemsBeanVo.getAmount()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }
}
