/*
 * Draws a cost line that is priced by dose. The comma-separated cost name becomes a row of
 * TextViews inside a LinearLineWrapLayout, followed by a dose count and the unit price.
 * isForViewType returns false for every item.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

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

/**
 * 功能：按剂计费的费用明细delagate <br>
 */
public class OutHospitalSelementDetailJZYDelagate implements ItemViewDelegate<CostListBean> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, final CostListBean bean, int position) {
        final LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_count = holder.getView(R.id.tv_count);

        // layItem is cleared and rebuilt only inside this check, so an empty cost name leaves
        // whatever child views the holder already had.
        if (!StringUtil.isEmpty(bean.getCostName())) {
            String[] s = bean.getCostName().split(",");

            // Clearing first keeps a rebind from appending a second copy of the entries.
            layItem.removeAllViews();
            for (int i = 0; i < s.length; i++) {
                TextView tv = new TextView(holder.getContext());
                tv.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                tv.setTextSize(14);
                String aa = s[i];
                // Entries without "(" get a TextView with no text. With "(", text before it stays
                // black and the text inside the parentheses, with the brackets removed, is gray;
                // an entry with "(" but no ")" after it shows the rest in gray.
                if (aa.contains("(")) {
                    String cc = aa.substring(aa.indexOf("("));
                    // For example, with 当归(10g), cc is "(10g)", the black part is 当归, and
                    // cc.substring(1, 4) gives the gray 10g.
                    tv.setText(new SpanUtils().append(aa.substring(0, aa.indexOf("("))).append(cc.substring(1, cc.indexOf(")") < 0 ? cc.length() : cc.indexOf(")"))).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).create());
                }
                //将创建的TextView的大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setPadding(0, 5, 0, 5);//4个参数按顺序分别是左上右下
                // Each entry is one sixth of the screen width, e.g. 180 pixels on a 1080-pixel
                // screen; the padding above is 5 raw pixels at top and bottom.
                tv.setLayoutParams(layoutParams);
                layItem.addView(tv);
            }

        }
        // The cost unit field is shown as the dose count, e.g. 3 gives 共3剂.
        tv_count.setText(StringUtil.notNull("共" + bean.getCostUnit() + "剂"));
        // The money shown is the unit price, not a subtotal; the price goes through Double.valueOf
        // and must be numeric.
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(bean.getCostUnitPrice())), "0.00"));
    }


}
