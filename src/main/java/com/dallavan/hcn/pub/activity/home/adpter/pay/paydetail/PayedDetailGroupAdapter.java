/*
 * Binds payment records as expandable groups. The header holds the fee type name, the total fee
 * and a pay-type icon, and the detail layout is rebuilt on every bind. Records where isZYF is true
 * get one item_wait_pay_child_zyf view per detail, holding its comma-split names, its dosage and
 * its price, as in PayedDetailZYFDelagate. Other records get one item_pay_fee_xyf_child row per
 * detail, holding the name, a "name*number unit" description and the price. The arrow and the
 * visibility of the details follow isCheck, and header taps go to the base adapter's listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.RecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class PayedDetailGroupAdapter extends CommonAdapter<RecordBean> {

    public PayedDetailGroupAdapter() {
        super(R.layout.item_pay_detail_group_new, null);
    }


    @Override
    protected void convert(final ViewHolder viewHolder, final RecordBean item, final int position) {
        final LinearLayout detailLayout = viewHolder.getView(R.id.layItem);
        TextView name = viewHolder.getView(R.id.tv_name);
        TextView price = viewHolder.getView(R.id.tv_price);
        ImageView ivType = viewHolder.getView(R.id.iv_arrow);
        ImageView payTypeIv = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        name.setText(StringUtil.notNull(item.getFeeTypeName()));
        price.setText("￥" + NumUtil.numberFormatString(item.getTotalFee()));
        payTypeIv.setBackgroundResource(item.getDrawable());
        // Cleared first because holders are recycled; without it a rebind would keep or add to the
        // detail views of another record.
        detailLayout.removeAllViews();
        if (item.isZYF()) {
            // With no details the layout stays empty; its final visibility is still decided by
            // isCheck further down.
            if (item.getDetails() == null || item.getDetails().size() <= 0) {
                detailLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < item.getDetails().size(); i++) {
                    PayedChildDetailsBeanVo detailsBeanVo = item.getDetails().get(i);
                    // A new child view is inflated per detail instead of reusing holder views,
                    // since the number of details varies between records.
                    View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_wait_pay_child_zyf, null);

                    LinearLineWrapLayout llChild = (LinearLineWrapLayout) view.findViewById(R.id.layItem);
                    TextView tvMoney = view.findViewById(R.id.tv_money);
                    TextView tvCount = view.findViewById(R.id.tv_count);

                    if (!StringUtil.isEmpty(detailsBeanVo.getItemName())) {
                        String name1 = detailsBeanVo.getItemName();
                        String[] names = name1.split(",");
                        llChild.removeAllViews();
                        // "a,b,c" yields three TextViews.
                        for (int z = 0; z < names.length; z++) {
                            TextView textView = new TextView(viewHolder.getContext());
                            textView.setTextColor(viewHolder.getContext().getResources().getColor(R.color.black_text_3));
                            textView.setTextSize(14);
                            textView.setText(names[z]);
                            // Full screen width per name, so the wrapping layout puts each name on
                            // its own line.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setPadding(0, 5, 0, 5);
                            textView.setLayoutParams(params);
                            llChild.addView(textView);
                        }
                    }
                    // A dosage of 7 with unit "剂" reads "共7剂".
                    tvCount.setText(StringUtil.notNull("共" + detailsBeanVo.getDosage()) + StringUtil.notNull(detailsBeanVo.getDosageUnit()));
                    tvMoney.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsBeanVo.getPrice()), "0.00"));
                    detailLayout.addView(view);
                }
            }
        } else {
            if (item.getDetails() == null || item.getDetails().size() <= 0) {
                detailLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < item.getDetails().size(); i++) {
                    PayedChildDetailsBeanVo detailsBeanVo = item.getDetails().get(i);
                    View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_pay_fee_xyf_child, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
                    TextView tvFee = (TextView) view.findViewById(R.id.tv_fee);
                    tvName.setText(StringUtil.notNull(detailsBeanVo.getItemName(), "无"));
                    // Item name "X", item number 2 and unit "盒" give "X*2盒".
                    tvDescribe.setText(StringUtil.notNull(detailsBeanVo.getItemName() + "*" + detailsBeanVo.getItemNumber() + StringUtil.notNull(detailsBeanVo.getDosageUnit())));
                    tvFee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(detailsBeanVo.getPrice()), "0.00"));
                    detailLayout.addView(view);
                }
            }
        }
        // Expanded records show icon_common_zk2 and collapsed ones icon_common_zk.
        ivType.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        detailLayout.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position as both position arguments, as PayFeeDetailAdapter
                // does.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
