/*
 * Binds each paid invoice to a row with its date, invoice number, formatted amount and a status
 * icon, then fills a wrapping layout with one inflated child view per cost entry. Taps on a row go
 * to the item listener inherited from CommonAdapter, along with the invoice and its position. The
 * adapter starts with no data, and its list is set later through the base class.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedCostListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class PayedAdapter extends CommonAdapter<PayedInvoiceListBeanVo> {

    private List<ServiceVo> serviceVoList;
    LayoutInflater mLayoutInflater;

    public PayedAdapter() {
        // The null list leaves the adapter empty until data is supplied through CommonAdapter.
        super(R.layout.item_payed, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PayedInvoiceListBeanVo vo, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        TextView tvDateTime = (TextView) viewHolder.getView(R.id.tv_date_time);
        TextView tvInvoiceNumber = (TextView) viewHolder.getView(R.id.tv_invoice_number);
        TextView tvFee = (TextView) viewHolder.getView(R.id.tv_fee);
        ImageView ivFee = (ImageView) viewHolder.getView(R.id.iv_fee);
        LinearLayout itemView = (LinearLayout) viewHolder.getView(R.id.itemView);

        tvDateTime.setText(StringUtil.notNull(vo.getCostdate()));
        tvInvoiceNumber.setText("发票号  " + StringUtil.notNull(vo.getInvoiceNumber()));
        tvFee.setText("¥" + NumUtil.numberFormatString(vo.getAmount()));
        // The status must be non-null because equals is called on it directly. Only "1" shows the
        // fee icon. Any other value hides it with INVISIBLE, so the icon still takes up its space
        // in the row.
        if (vo.getInvoiceStatus().equals("1")) {
            ivFee.setVisibility(View.VISIBLE);
        } else {
            ivFee.setVisibility(View.INVISIBLE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check lets rows be tapped before any listener is registered. The same
                // position is passed for both position arguments.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, vo, position, position);
                }
            }

        });
        // The old children are cleared first, so a recycled row bound to an invoice with no costs
        // keeps none of the previous invoice's children.
        layItem.removeAllViews();
        if (vo.getCostList() != null && vo.getCostList().size() > 0) {
            for (int i = 0; i < vo.getCostList().size(); i++) {
                PayedCostListBeanVo costListVo = vo.getCostList().get(i);

                // Each cost gets a newly inflated child with no parent given. The child's own root
                // layout params are therefore dropped, and the wrap layout applies its defaults
                // when addView is called.
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_payed_child, null);
                TextView tvXm = (TextView) view.findViewById(R.id.tv_xm);
                TextView tvZxks = (TextView) view.findViewById(R.id.tv_zxks);
                TextView tvZxkswz = (TextView) view.findViewById(R.id.tv_zxkswz);
                ImageView ivChildType = (ImageView) view.findViewById(R.id.iv_child_type);

                // The item name and the remark are both passed through getTextLimit with 6. The
                // execute text is shown as it is.
                tvXm.setText(StringUtil.getTextLimit(StringUtil.notNull(costListVo.getItemName()), 6));
                tvZxks.setText(StringUtil.notNull(costListVo.getExecute()));
                tvZxkswz.setText(StringUtil.getTextLimit(StringUtil.notNull(costListVo.getRemark()), 6));
                // Status 1 and status 2 pick different icons but grey all three texts the same
                // way. Any other status keeps the inflated layout's default icon and colours, and
                // since each child is new, nothing carries over from another row.
                if (costListVo.getExecutionStatus() == 1) {
                    ivChildType.setBackgroundResource(R.drawable.img_zjzf_yqy);
                    tvXm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tvZxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tvZxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                } else if (costListVo.getExecutionStatus() == 2) {
                    ivChildType.setBackgroundResource(R.drawable.img_zjzf_yzx);
                    tvXm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tvZxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tvZxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                }
                // Children are added in cost-list order, so the display follows the order of the
                // list.
                layItem.addView(view);
            }
        }
    }
}
