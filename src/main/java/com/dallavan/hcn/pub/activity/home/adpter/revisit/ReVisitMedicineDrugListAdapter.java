/*
 * Lists the chosen drugs by item name, each with a delete icon whose tap passes the ChoiceItem and
 * its position to the base adapter's item click listener, and the adapter itself changes no data
 * on that tap.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class ReVisitMedicineDrugListAdapter extends CommonAdapter<ChoiceItem> {

    public ReVisitMedicineDrugListAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    protected void convert(final ViewHolder holder, final ChoiceItem item, final int position) {
        TextView tv_name;
        ImageView imgDelete;
        tv_name = holder.getView(R.id.tv_name);
        imgDelete = holder.getView(R.id.imgDelete);
        tv_name.setText(item.itemName);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before a delete
                // icon is tapped.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }
}
