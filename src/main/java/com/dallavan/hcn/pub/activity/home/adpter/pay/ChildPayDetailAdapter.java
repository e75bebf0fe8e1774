/*
 * Binds each ServiceVo to a row with its name, remaining count and description, and passes taps on
 * the row to mOnItemClickListener with the position given twice.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

/**
 * 功能：服务子类缴费适配器 <br>
 */
public class ChildPayDetailAdapter extends CommonAdapter<ServiceVo> {
    public ChildPayDetailAdapter() {
        super(R.layout.item_service_child, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ServiceVo item, final int position) {
        RelativeLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_count = viewHolder.getView(R.id.tv_count);
        TextView tv_content = viewHolder.getView(R.id.tv_content);
        tv_name.setText(StringUtil.notNull(item.serviceName));
        // The count label comes from the times field, e.g. times 3 gives 剩余3次; the same field
        // decides visibility below.
        tv_count.setText("剩余" + item.times + "次");
        tv_content.setText(StringUtil.notNull(item.serviceDesc));
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener must be set before a row is tapped; the listener is rebound
                // on every bind, so it always carries this row's item and position.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

        // Rows with zero remaining times are hidden; other rows are set back to VISIBLE, so
        // a recycled holder shows again for a later row with times > 0.
        if(item.times == 0 ) {
            mainView.setVisibility(View.GONE);
        } else {
            mainView.setVisibility(View.VISIBLE);
        }
    }
}
