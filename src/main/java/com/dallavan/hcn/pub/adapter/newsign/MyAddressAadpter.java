/*
 * Binds NewAddressVo records into RecyclerView rows, joining city, district, street and detailed
 * address into one line and showing the province in its own view. Tapping a row hands the record
 * to the base adapter's item listener.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class MyAddressAadpter extends CommonAdapter<NewAddressVo> {

    public MyAddressAadpter() {
        // Starts with null data; addresses are supplied later through the base class.
        super(R.layout.item_address, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final NewAddressVo t, final int position) {
        TextView tv_address = (TextView) viewHolder.getView(R.id.tv_address);
        TextView tv_provice = (TextView) viewHolder.getView(R.id.tv_provice);
        RelativeLayout rl_main = (RelativeLayout) viewHolder.getView(R.id.rl_main);

        // Each non-empty part after the city is prefixed with a space, so city "A", an empty
        // district and street "B" give "A B". If the city is empty but the district is "D", the
        // text starts with a space: " D".
        StringBuffer address = new StringBuffer();
        if (!StringUtil.isEmpty(t.cityText)) {
            address.append(t.cityText);
        }
        if (!StringUtil.isEmpty(t.districtText)) {
            address.append(" " + t.districtText);
        }
        if (!StringUtil.isEmpty(t.streetText)) {
            address.append(" " + t.streetText);
        }
        if (!StringUtil.isEmpty(t.address)) {
            address.append(" " + t.address);
        }
        tv_address.setText(address.toString());
        // An empty province clears the recycled view's old province text.
        if (!StringUtil.isEmpty(t.provinceText)) {
            tv_provice.setText(t.provinceText);
        } else {
            tv_provice.setText("");
        }
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same adapter position fills both position arguments; the listener must be
                // set before a row is tapped.
                mOnItemClickListener.onItemViewClick(v, viewHolder, t, position, position);
            }
        });

    }
}
