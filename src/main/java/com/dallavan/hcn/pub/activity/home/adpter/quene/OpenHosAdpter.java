/*
 * Binds PMSelectHospitalVo entries into item_quene_open_hos rows showing the level text, full name
 * and distance text, each with its own fallback string. Taps on the row's mainView are forwarded
 * to the adapter's item click listener. Fields are read directly from the item rather than through
 * getters.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class OpenHosAdpter extends CommonAdapter<PMSelectHospitalVo> {

    public OpenHosAdpter(int layoutResId, List<PMSelectHospitalVo> data) {
        super(layoutResId, data);
    }

    public OpenHosAdpter() {
        super(R.layout.item_quene_open_hos, null);
    }

    @Override
    protected void convert(final ViewHolder holder,final PMSelectHospitalVo item, final int position) {
        LinearLayout mainView = holder.getView(R.id.mainView);
        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
        TextView tv_name = (TextView) holder.getView(R.id.tv_open_hos_name);
        TextView tv_distance = (TextView) holder.getView(R.id.tv_distance);
        tv_type.setText(StringUtil.notNull(item.levelText, "无"));
        tv_name.setText(StringUtil.notNull(item.fullName, "无"));
        tv_distance.setText(StringUtil.notNull(item.distanceText, "定位失败"));
        // A new listener replaces the old one on every bind, so a recycled row reports the item
        // and position from its latest bind.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same position value is passed for both position arguments of
                // onItemViewClick.
                mOnItemClickListener.onItemViewClick(view,holder,item,position,position);
            }
        });
    }
}
