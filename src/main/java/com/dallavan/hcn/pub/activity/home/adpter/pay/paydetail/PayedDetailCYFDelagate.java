/*
 * Renders a paid child detail whose item name is a comma-separated list of "name(note)" entries.
 * Each entry becomes a TextView a fifth of the screen wide, with the name in plain text and the
 * note in gray. Below the entries it shows the dose count as "共N剂" and the total fee.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class PayedDetailCYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {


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
        return R.layout.item_pay_fee_cyf_child;
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        final LinearLineWrapLayout detailLayout = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tvFee = (TextView) holder.getView(R.id.tv_fee);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);

        if (!StringUtil.isEmpty(item.getItemName())) {
            String name = item.getItemName();
            String[] names = name.split(",");
            // Cleared before re-adding so that a rebind of a recycled holder does not append to
            // the previous item's entries.
            detailLayout.removeAllViews();
            for (int i = 0; i < names.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String name1 = names[i];
                // Each entry must contain "(" followed later by ")"; otherwise indexOf returns -1
                // and substring throws. For "当归(10g)": indexOf("(") is 2, sub is "(10g)", the
                // plain part is "当归" and the gray part is "10g".
                String sub = name1.substring(name1.indexOf("("));
                CharSequence spannableString = new SpanUtils()
                        .append(name1.substring(0, name1.indexOf("(")))
                        .append(sub.substring(1, sub.indexOf(")")))
                        .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                        .create();
                textView.setText(spannableString);
                // Fixed width of one fifth of the screen width, e.g. 1080 px gives 216 px per
                // entry. Padding is 5 px above and below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(params);
                detailLayout.addView(textView);
            }
        }
        // A group number of 3 reads "共3剂".
        tvName.setText(StringUtil.notNull("共" + item.getGroupNo() + "剂"));
        // The total fee goes through NumUtil.numberFormatString behind "¥", with "0.00" passed as
        // the fallback.
        tvFee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getTotalFee()), "0.00"));
    }
}
