/*
 * Binds a detail item into the item_wait_pay_group layout and attaches a new WaitPayItemAdapter to
 * the nested list on every bind. No data is passed to that nested adapter here. Header taps go to
 * the item listener with the detail item and its position.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class WaitPayItemNewAdapter extends CommonAdapter<DetailsItemsBeanVo> {
    public WaitPayItemNewAdapter(int layoutResId, List<DetailsItemsBeanVo> data) {
        super(layoutResId, data);
    }

    public WaitPayItemNewAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final DetailsItemsBeanVo vo, final int position) {
        RecyclerView recyclerViewItem = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView ivArrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);


        WaitPayItemAdapter waitPayItemAdapter = new WaitPayItemAdapter();
        // This setup differs from WaitPayGroupAdapter's only in the translucent background and
        // dp15 in place of dp0 for the first dimension.
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerViewItem, R.color.translucent, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerViewItem.setAdapter(waitPayItemAdapter);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the listener must be set before the header is tapped.
                mOnItemClickListener.onItemViewClick(v, viewHolder, vo, position, position);
            }

        });
    }
}
