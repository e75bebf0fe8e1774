/*
 * Renders a treatment charge row: the comma-separated item names as a wrapping row of labels, a
 * "共" count line with quantity and unit, and the line total. The multi-type adapter uses this
 * delegate for charges whose isZYF check is true.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * @desc 住院医(诊)疗
 */
public class OutHospitalDetailJZYDelagate implements ItemViewDelegate<ItemListBean> {


    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(ItemListBean item, int position) {
        // Charges matching isQT go to the other delegate registered in the same adapter.
        return item.isZYF();
    }

    @Override
    public void convert(final ViewHolder holder, ItemListBean s, int position) {


        LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        TextView moneyTextview = holder.getView(R.id.tv_money);
        TextView countTextview = holder.getView(R.id.tv_count);

        // Labels are rebuilt only when the name has text. Each comma-separated entry becomes one
        // label, so "A,B(C)" gives two labels.
        if (!StringUtil.isEmpty(s.getItemName())) {
            String[] split = s.getItemName().split(",");
            // The holder is recycled, so old labels are removed first; otherwise labels from
            // earlier rows would pile up.
            layItem.removeAllViews();
            for (int i = 0; i < split.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String info = split[i];
                // An entry with "(" shows the text before it normally and the bracket contents in
                // grey, brackets dropped: "A(B)" gives "A" + grey "B". A "(" without a later ")"
                // greys the rest of the entry.
                if (info.contains("(")) {
                    int indexFirstLeftBracket = info.indexOf("(");
                    String substringToHasLeftBracket = info.substring(indexFirstLeftBracket);
                    // This index counts from the "(" itself, so substring(1, it) is exactly the
                    // text between the brackets. For "A(B)C" the substring is "(B)C", the index is
                    // 2, and the grey part is "B". Anything after that ")" is not shown.
                    int indexFirstRightBracket = substringToHasLeftBracket.indexOf(")");
                    if (indexFirstRightBracket < 0) {
                        indexFirstRightBracket = substringToHasLeftBracket.length();
                    }
                    // This is the same value as indexFirstLeftBracket; the normal-colour part is
                    // everything before the first "(".
                    int indexAfterLeftBracket = info.indexOf("(");
                    CharSequence sp = new SpanUtils().append(info.substring(0, indexAfterLeftBracket))
                            .append(substringToHasLeftBracket.substring(1, indexFirstRightBracket))
                            .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                            .create();
                    textView.setText(sp);
                    // Bracketed labels get a fixed width of one sixth of the screen in pixels,
                    // wrap-content height (-2), and 5px top and bottom padding. Plain labels keep
                    // default sizing.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, -2);
                    textView.setPadding(0, 5, 0, 5);
                    textView.setLayoutParams(layoutParams);
                } else {
                    textView.setText(info);
                }
                layItem.addView(textView);
            }
        }

        // Reads as "共" plus quantity plus unit; for example, quantity "2" and unit "盒" give "共2盒".
        countTextview.setText(StringUtil.notNull("共" + s.getItemQuantity() + s.getItemUnit()));
        // Same line total as the other delegate: price times quantity, which may be fractional
        // such as "1.5"; non-numeric input throws.
        moneyTextview.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(s.getItemUnitPrice()) * Double.valueOf(s.getItemQuantity())), "0.00"));

    }
}
