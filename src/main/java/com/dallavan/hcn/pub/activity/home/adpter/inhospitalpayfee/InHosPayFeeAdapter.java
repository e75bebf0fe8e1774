/*
 * Binds one row of the inpatient deposit payment list: payment channel, paid time, formatted
 * amount, an optional pay-mode label and a print-status label. The print status chooses the label
 * text, its colour and whether a right arrow is drawn. A tap anywhere on the row is forwarded to
 * the item listener, if one is set.
 */
package com.dallavan.hcn.pub.activity.home.adpter.inhospitalpayfee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;

public class InHosPayFeeAdapter extends CommonAdapter<PaymentRecordBean> {
    public InHosPayFeeAdapter() {
        super(R.layout.item_out_hospital_history, null);
    }
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PaymentRecordBean item, final int position) {
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
        TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
        TextView tv_fee = (TextView) viewHolder.getView(R.id.tv_fee);
        TextView tv_result = (TextView) viewHolder.getView(R.id.tv_result);
        ConstraintLayout mainView = (ConstraintLayout) viewHolder.getView(R.id.mainView);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size before it is used.
        Drawable drawableRight = viewHolder.getContext().getResources().getDrawable(R.drawable.arrow_right);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv_name.setText(StringUtil.notNull(item.getPaymentChannel()));
        tv_date.setText(StringUtil.notNull(item.getPayedTime()));
        // payAmount must be a numeric string; Double.valueOf throws for null or unparsable text.
        tv_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(item.getPayAmount())));
        // The pay-mode label collapses entirely when empty, so the row does not keep a blank gap.
        if (!StringUtil.isEmpty(item.getPayMode())) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(item.getPayMode());
        } else {
            tv_type.setVisibility(View.GONE);
        }
        // Status "0" shows a printable label with an arrow, "1" a gray "already printed" label
        // without an arrow, and "2" hides the label. Any other value leaves the label as an
        // earlier binding of the recycled row left it.
        if ("0".equals(item.getPayPrintStatus())) {
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setCompoundDrawables(null, null, drawableRight, null);
            tv_result.setText("打印押金单");
            tv_result.setTextColor(viewHolder.getContext().getResources().getColor(R.color.beginText));
        } else if ("1".equals(item.getPayPrintStatus())) {
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setCompoundDrawables(null, null, null, null);
            tv_result.setText("已打印押金单");
            tv_result.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_text));
        }else if("2".equals(item.getPayPrintStatus())){
            tv_result.setVisibility(View.GONE);
            tv_result.setCompoundDrawables(null, null, null, null);
        }
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Unlike the group adapters, this one passes 0 as the last argument and checks
                    // that a listener is set.
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, 0);
                }
            }
        });
    }
}
