/*
 * Shows each fee group as a header with its name and subtotal, and the group's details go into a
 * nested list. Each bind creates a new WaitPayItemAdapter for that list. Here isCheck means
 * expanded: it chooses the arrow icon and whether the nested list is shown. Header taps are
 * forwarded to the item listener with the group and its position.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class WaitPayGroupAdapter extends CommonAdapter<MergingItemsBeanVo> {
    /**
     * This constructor lets a caller choose the row layout and give the initial list.
     */
    public WaitPayGroupAdapter(int layoutResId, List<MergingItemsBeanVo> data) {
        super(layoutResId, data);
    }

    public WaitPayGroupAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MergingItemsBeanVo vo, final int position) {
        RecyclerView recyclerViewItem = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView ivArrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);

        tvName.setText(StringUtil.notNull(vo.getMergingName()));
        tvPrice.setText("￥" + NumUtil.numberFormatString(vo.getMergingSubtotal()));


        // The nested adapter and the RecyclerViewUtil setup run again on every bind. A recycled
        // row therefore gets a fresh adapter rather than keeping the previous group's.
        WaitPayItemAdapter waitPayItemAdapter = new WaitPayItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerViewItem, R.color.card_bg, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerViewItem.setAdapter(waitPayItemAdapter);
        if (vo.getDetailsItems() != null && vo.getDetailsItems().size() > 0) {
            for (DetailsItemsBeanVo detailsItemsBeanVo : vo.getDetailsItems()) {
                // Each detail object is stamped with its group's merging code before the list is
                // handed over. This changes the shared detail objects themselves.
                detailsItemsBeanVo.setMergingCode(vo.getMergingCode());
            }
        }
        // The list is handed over even when it is null or empty. The guard above only skips the
        // stamping.
        waitPayItemAdapter.setDatas(vo.getDetailsItems());
        ivArrow.setImageResource(vo.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerViewItem.setVisibility(vo.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the listener must be set before the header is tapped.
                mOnItemClickListener.onItemViewClick(v, viewHolder, vo, position, position);
            }

        });
    }
}
