/*
 * Binds each paid prescription record to a list row showing the fee date, an invoice-number label,
 * the total fee when it is nonzero, and one child row per charged item. The CommonAdapter base
 * inflates the layout given in the constructor and calls convert for each position. convert only
 * reads the record and writes into that row's views. A tap on the row goes to the base class's
 * item-click listener, if one is set, together with the record and its position.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class CloudPayedAdapter extends CommonAdapter<CloudPayedMianVo.PrescriptionInfoListBean> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    /**
     * Starts with a null data list; convert looks up its view ids in item_payed.
     */
    public CloudPayedAdapter() {
        super(R.layout.item_payed, null);
    }


    @Override
    protected void convert(final ViewHolder viewHolder, final CloudPayedMianVo.PrescriptionInfoListBean item, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        TextView tv_date_time = (TextView) viewHolder.getView(R.id.tv_date_time);
        TextView tv_invoice_number = (TextView) viewHolder.getView(R.id.tv_invoice_number);
        TextView tv_fee = (TextView) viewHolder.getView(R.id.tv_fee);
        ImageView iv_fee = (ImageView) viewHolder.getView(R.id.iv_fee);
        LinearLayout itemView = (LinearLayout) viewHolder.getView(R.id.itemView);

        tv_date_time.setText(StringUtil.notNull(item.getFeeDate()));
        tv_invoice_number.setText("发票号" + "  " + StringUtil.notNull(item.getInvoiceNumber()));
        // A total of exactly zero hides the amount; any other total shows it again.
        if (item.getTotalFee() == 0) {
            tv_fee.setVisibility(View.GONE);
        } else {
            tv_fee.setVisibility(View.VISIBLE);
            tv_fee.setText("¥" + NumUtil.numberFormatString(item.getTotalFee()));

        }
        if (item.getPayStatus() == 1) {
            iv_fee.setVisibility(View.VISIBLE);
        } else {
            iv_fee.setVisibility(View.INVISIBLE);
        }

        //已支付标记目前一律隐藏
        iv_fee.setVisibility(View.INVISIBLE);

        // The listener captures this bind's item and position, so each rebind replaces it; the
        // position is passed as both position arguments.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            }
        });
        // Children are always cleared first, so a row with an empty or null list shows none.
        layItem.removeAllViews();
        // Each child row is inflated fresh, so the colors and badge visibility set below never
        // carry over from an earlier record.
        if (item.getItemList() != null && item.getItemList().size() > 0) {
            for (int i = 0; i < item.getItemList().size(); i++) {
                CloudPayedMianVo.PrescriptionInfoListBean.ItemsBean mergingItemsBeanVo = item.getItemList().get(i);
                // Inflating with a null parent means the child's root layout attributes are not
                // applied, and addView gives it the container's default params instead.
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_payed_child, null);
                TextView tv_xm = (TextView) view.findViewById(R.id.tv_xm);
                TextView tv_zxks = (TextView) view.findViewById(R.id.tv_zxks);
                TextView tv_zxkswz = (TextView) view.findViewById(R.id.tv_zxkswz);
                ImageView iv_child_type = (ImageView) view.findViewById(R.id.iv_child_type);

                // getTextLimit with a limit of 6 is applied to the item name and the department
                // address, while the department name is shown whole.
                tv_xm.setText(StringUtil.getTextLimit(StringUtil.notNull(mergingItemsBeanVo.getItemName()), 6));
                tv_zxks.setText(StringUtil.notNull(mergingItemsBeanVo.getDeptName()));
                tv_zxkswz.setText(StringUtil.getTextLimit(StringUtil.notNull(mergingItemsBeanVo.getDeptAddress()), 6));
                // Status "1" and status "2" each pick their own badge and turn all three texts
                // gray; any other status hides the badge and keeps the layout's own text colors.
                if (mergingItemsBeanVo.getStatus().equals("1")) {
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yqy);
                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                } else if (mergingItemsBeanVo.getStatus().equals("2")) {
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yzx);
                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));

                } else {
                    iv_child_type.setVisibility(View.INVISIBLE);
                }

                layItem.addView(view);
            }
        }
    }
}
