/*
 * Row delegate for a herbal-medicine cost entry. The comma-separated cost name is split into
 * labels, six per line, in a wrapping layout, each with any bracketed note shown in gray. Below
 * the labels go a dose count and a price. isForViewType returns false for every item, so an
 * adapter chooses this delegate only if nothing else claims the row.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class OneDayInventoryDetailJZYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void convert(final ViewHolder holder, final CostListBean t, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        if (!StringUtil.isEmpty(t.getCostName())) {
            // "当归(先煎),甘草" splits into two labels. A trailing comma adds no empty label, because
            // String.split drops trailing empty strings.
            String[] payItems = t.getCostName().split(",");
            // The old labels are cleared only when a name is present; an empty name leaves the
            // labels of the row's previous binding in place.
            layItem.removeAllViews();
            for (int i = 0; i < payItems.length; i++) {
                TextView childText = new TextView(holder.getContext());
                childText.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                childText.setTextSize(14);
                String text = payItems[i];
                // For "当归(先煎)" the part before "(" is shown normally and the bracketed note
                // without the brackets is shown in gray. An entry with "(" but no ")" shows the rest as the note.
                if (text.contains("(")) {
                    // usance starts at "(". For "甘草(后下)", "(" sits at index 2, so the name part is
                    // "甘草" and usance is "(后下)". ")" sits at index 3 of usance, so the gray note
                    // is substring(1, 3), which is "后下". Any text after ")" is not shown.
                    String usance = text.substring(text.indexOf("("));
                    childText.setText(
                            new SpanUtils()
                                    .append(text.substring(0, text.indexOf("(")))
                                    .append(usance.substring(1, usance.indexOf(")") < 0 ? usance.length() : usance.indexOf(")")))
                                    .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                                    .create()
                    );
                } else {
                    childText.setText(text);
                }
                // Six labels per line: on a 1080 px wide screen each label is 180 px wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
                childText.setPadding(0, 5, 0, 5);
                childText.setLayoutParams(params);
                layItem.addView(childText);
            }
        }
        // The dose count comes from getCostUnit: a unit of "7" reads "共7剂".
        tv_count.setText(StringUtil.notNull("共" + t.getCostUnit() + "剂"));
        // The unit price is shown as the money figure and must be numeric text for Double.valueOf.
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(t.getCostUnitPrice())), "0.00"));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        // Never claiming an item means an adapter that also registers a delegate matching every
        // item never uses this layout.
        return false;
    }
}
