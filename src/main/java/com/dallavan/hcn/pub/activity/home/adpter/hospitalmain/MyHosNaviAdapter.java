/*
 * Renders each group row of the hospital navigation list: a name, an expand arrow and a nested
 * vertical list of floors that is shown only while the item's isCheck flag is set. Every bind
 * creates a fresh MyHosNaviItemAdapter for the nested list and hands it the hospital held here.
 * setHospital must therefore be called before rows are bound, because rows already on screen keep
 * the value they were given. Tapping the group row only reports the row to the external item
 * listener; whatever flips isCheck and refreshes the list lives outside this class.
 */
package com.dallavan.hcn.pub.activity.home.adpter.hospitalmain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

public class MyHosNaviAdapter extends CommonAdapter<HospitalNaviInfo> {

    /**
     * Shared with every nested floor adapter created in convert, which writes a floor id into it
     * when a department is tapped.
     */
    HotHospitalVo hotHospitalVo;

    public MyHosNaviAdapter() {
        super(R.layout.item_hos_navigation_group, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final HospitalNaviInfo item, final int position) {
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        RelativeLayout groupView = (RelativeLayout) holder.getView(R.id.groupView);
        ImageView iv_arrow = (ImageView) holder.getView(R.id.iv_arrow);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView_group);
        tv_name.setText(StringUtil.notNull(item.getAbstractName()));
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        RecyclerViewUtil.initLinearV(holder.getContext(), recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp_15);
        final MyHosNaviItemAdapter adapter = new MyHosNaviItemAdapter();
        // A null or empty floor list skips setDatas, so the new child adapter keeps the data it
        // was constructed with.
        if (item.getFloorList() != null && item.getFloorList().size() > 0) {
            adapter.setDatas(item.getFloorList());
        }
        adapter.setHospital(hotHospitalVo);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is passed in both index slots. A listener must be set before any group
                // is clicked, since it is called without a check.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

    public void setHospital(HotHospitalVo hotHospitalVo) {
        this.hotHospitalVo = hotHospitalVo;
    }




}
