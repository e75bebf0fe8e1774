/*
 * Binds each MainCostListBean to a collapsible group row that shows the charge name, the amount
 * after a yuan sign, and a nested vertical list of its cost lines drawn by a fresh
 * OutHospitalSelementDetailItemAdapter. The bean's isCheck flag picks both the arrow icon and
 * whether the nested list shows. This adapter never changes isCheck itself, and a tap on the group
 * row is only passed on to mOnItemClickListener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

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

/**
 * 功能：缴费组适配器 <br>
 */
public class OutHospitalSelementDetailGroupAdapter extends CommonAdapter<MainCostListBean> {

    /**
     * Uses the fixed group-row layout and starts with a null data list.
     */
    public OutHospitalSelementDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    public OutHospitalSelementDetailGroupAdapter(int layoutId, List<MainCostListBean> datas) {
        super(layoutId, datas);


    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MainCostListBean item, final int position) {
        RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        ImageView iv_type = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        tv_name.setText(StringUtil.notNull(item.getChargeName()));
        // The amount goes through Double.valueOf before NumUtil formats it, so it must hold a
        // numeric value.
        tv_price.setText("￥" + NumUtil.numberFormatString(Double.valueOf(item.getAmount())));
        // A new item adapter is built and filled on every bind, so a recycled holder cannot keep
        // the previous group's cost lines.
        OutHospitalSelementDetailItemAdapter itemAdapter = new OutHospitalSelementDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setDatas(item.getCostList());

        // Both the arrow and the list visibility are set in either state, so a recycled row never
        // keeps another group's expansion.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);

        recyclerView.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener must be set before any group row is tapped; position is
                // passed as both the parent and the child position.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });


    }


}
