/*
 * Draws a shipment tracking timeline with one row per tracking entry, where each row shows the
 * entry's time as a month-day line over an hour-minute line, with its content beside it. A list
 * with a single entry shows one large 发 marker and no connecting lines. With more entries, the
 * line above the first row and the line below the last row are hidden, and the first row's marker
 * takes the main color. When setStatus has stored "3", the first row shows a large 收 marker in
 * place of a small dot, so the status has to be set before rows are bound.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressInfoVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;

public class MyExpressDtailAdapter extends CommonAdapter<ExpressInfoVo> {
    /**
     * Holds the status set through setStatus; convert compares it only against "3", for the first
     * row of a multi-entry list.
     */
    String status;
    public MyExpressDtailAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
    }
    public void setStatus(String status){
        this.status=status;
    }
    @Override
    protected void convert(ViewHolder holder, ExpressInfoVo item, int position) {
        RoundImageView header;
        TextView tv_date;
        LinearLayout ll_send;
        View line_top, line_bottom;
        RoundTextView circle;
        TextView tv_address;

        header = holder.getView(R.id.header);
        tv_date = holder.getView(R.id.tv_date);
        ll_send = holder.getView(R.id.ll_send);
        line_top = holder.getView(R.id.line_top);
        circle = holder.getView(R.id.circle);
        line_bottom = holder.getView(R.id.line_bottom);
        tv_address = holder.getView(R.id.tv_address);


        // Parses the same timestamp twice, once into MM-dd and once into HH:mm, and joins the two
        // with a newline so the date column has two lines.
        tv_date.setText(DateUtil.formatDateStr(item.getExpressDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "\n" + DateUtil.formatDateStr(item.getExpressDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        tv_address.setText(item.getContent());

        if (getDatas().size() == 1) {
            // Each branch sets the marker's size and text explicitly, because a recycled row still
            // carries the size and label of whatever entry it showed before.
            ViewGroup.LayoutParams layoutParams2 = circle.getLayoutParams();
            layoutParams2.height = DensityUtil.dip2px(30);
            layoutParams2.width = DensityUtil.dip2px(30);
            circle.setLayoutParams(layoutParams2);
            circle.setText("发");

            line_top.setVisibility(View.INVISIBLE);
            line_bottom.setVisibility(View.INVISIBLE);
        } else {
            line_top.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            line_bottom.setVisibility(position == getDatas().size() - 1 ? View.INVISIBLE : View.VISIBLE);

            if(position == 0&&"3".equals(status)){
                ViewGroup.LayoutParams layoutParams = circle.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(30);
                layoutParams.width = DensityUtil.dip2px(30);
                circle.setLayoutParams(layoutParams);
                circle.setText("收");
            }else {
                ViewGroup.LayoutParams layoutParams3 = circle.getLayoutParams();
                layoutParams3.height = DensityUtil.dip2px(10);
                layoutParams3.width = DensityUtil.dip2px(10);
                circle.setLayoutParams(layoutParams3);
                circle.setText("");
            }


            // The color is set on the round view's background delegate, using main for position 0
            // and the divider color for every other row; the single-entry branch above does not
            // set it.
            circle.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.getContext(), position == 0 ? R.color.main : R.color.divider2bg));
        }
    }
}
