/*
 * Binds one expandable charge group of a one-day cost list: charge name, formatted total amount
 * and a nested vertical list of its cost entries. Each bind builds a new
 * OneDayInventoryDetailItemAdapter for the nested list. The arrow icon and the nested list's
 * visibility both follow the item's isCheck flag. Tapping the group header is reported to the item
 * listener; isCheck is not changed here.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class OneDayInventoryDetailGroupAdapter extends CommonAdapter<MainCostListBean> {
    /**
     * Allows a different row layout and initial data. The no-argument form uses the standard group
     * layout with no data.
     */
    public OneDayInventoryDetailGroupAdapter(int layoutId, List<MainCostListBean> datas) {
        super(layoutId, datas);
    }

    public OneDayInventoryDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MainCostListBean item, final int position) {
        final RecyclerView recyclerView_item = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        ImageView iv_type = (ImageView) viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);
        tv_name.setText(StringUtil.notNull(item.getChargeName()));
        tv_price.setText("¥" + NumUtil.numberFormatString(item.getAmount()));
        final OneDayInventoryDetailItemAdapter adapter = new OneDayInventoryDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_item.setAdapter(adapter);
        // The cost list is passed as-is, with no null or empty check here, unlike the floor list
        // in the navigation adapter.
        adapter.setDatas(item.getCostList());
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position fills both index slots. A listener must be set before a header is
                // tapped, since it is called without a check.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
