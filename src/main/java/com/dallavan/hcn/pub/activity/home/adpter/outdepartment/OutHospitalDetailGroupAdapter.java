/*
 * Binds each fee category as an expandable group: a header with its name and total, over a nested
 * list that shows the category's individual charges through OutHospitalDetailItemAdapter. The
 * expanded flag isCheck on each category sets both the arrow icon and whether the nested list is
 * visible. Flipping that flag and refreshing the list is left to the click listener that receives
 * header taps.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

/**
 * @desc 外层适配器统计
 */
public class OutHospitalDetailGroupAdapter extends CommonAdapter<ItemDetailsBean> {


    public OutHospitalDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    public OutHospitalDetailGroupAdapter(int layoutId, List<ItemDetailsBean> datas) {
        super(layoutId, datas);
    }


    @Override
    protected void convert(final ViewHolder viewHolder,
                           final ItemDetailsBean item,
                           final int position) {

        RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView_item);
        TextView name = viewHolder.getView(R.id.tv_name);
        TextView price = viewHolder.getView(R.id.tv_price);
        ImageView ivArrow = viewHolder.getView(R.id.iv_arrow);
        ImageView ivType = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);

        name.setText(StringUtil.notNull(item.getItemName()));

        price.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getItemAmount())));

        // A new inner adapter is made and the nested list is set up again on every bind, so a
        // recycled row never keeps the previous group's charges.
        OutHospitalDetailItemAdapter adapter = new OutHospitalDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView.setAdapter(adapter);
        if (item.getItemList() != null && item.getItemList().size() > 0) {

            // Each charge gets its group's item type copied in before it reaches the inner
            // adapter, which picks a row layout per charge.
            for (ItemListBean listBean : item.getItemList()) {
                listBean.setItemType(item.getItemType());
            }
        }
        adapter.setDatas(item.getItemList());
        ivArrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        // Collapsed groups hide the nested list with GONE, so it takes no space under the header.
        recyclerView.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps hand the group and its position to the base adapter's listener,
                // which must be set beforehand because it is called without a check.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }


}
