/*
 * Binds one collapsible group row of a pending-payment list. The header shows the merged name and
 * the subtotal, and a nested list shows the group's detail items through a new WaitPayItemAdapter.
 * Before the items are handed over, the group's fee type code is copied into each of them. Whether
 * the nested list appears is read only from the group's isCheck flag on every bind. A tap on the
 * header is passed to the shared item click listener and is not handled here.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayItemAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class CloudWaitPayGroupAdapter extends CommonAdapter<MergingItemsBeanVo> {

    public CloudWaitPayGroupAdapter(int layoutId, List<MergingItemsBeanVo> datas) {
        super(layoutId, datas);
    }

    public CloudWaitPayGroupAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MergingItemsBeanVo item, final int position) {
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);

        tv_name.setText(StringUtil.notNull(item.getMergingName()));
        tv_price.setText("￥" + NumUtil.numberFormatString(item.getMergingSubtotal()));

        // A new child adapter is made on every bind, so a recycled row never keeps the previous
        // group's detail items.
        WaitPayItemAdapter adapter = new WaitPayItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView, R.color.card_bg, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(adapter);
        //给子项赋值账单类型
        if (item.getDetailsItems() != null && item.getDetailsItems().size() > 0) {
            for (DetailsItemsBeanVo detailsItemsBeanVo : item.getDetailsItems()) {
                detailsItemsBeanVo.setFeeTypeCode(item.getFeeTypeCode());
            }
        }
        adapter.setDatas(item.getDetailsItems());
        // The arrow image and the nested list both follow isCheck, so changing that flag and
        // rebinding the row switches it between collapsed and expanded.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerView.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position is given for both position arguments of onItemViewClick.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
