/*
 * Binds one hospital row in the search-more list, for items where isHospital is true. It uses the
 * same child layout and the same click target as the rows HospitalDelagate inflates on the home
 * list. The hospital name is passed through SearchSpanUtil.getSS with the key. The level text and
 * distance go through StringUtil.notNull. Tapping opens OnLineDepartConsultActivity for the
 * hospital with a placeholder department.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class HospitalMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    private String key;

    public HospitalMoreDelagate() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // The flag is on the SearchItemVo itself, while HospitalDelagate checks isHospital on the
        // whole HomeSearchVo group.
        return item.isHospital();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout_child;
    }

    @Override
    public void convert(ViewHolder holder, final SearchItemVo item, int position) {
        TextView tvHosName = holder.getView(R.id.tv_hos_name);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvDistance = holder.getView(R.id.tv_distance);
        View iv = holder.getView(R.id.iv);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tvHosName.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tvType.setText(StringUtil.notNull(item.getLevelText(), "无"));
        tvDistance.setText(StringUtil.notNull(item.getDistance(), "无"));
        // INVISIBLE keeps the icon's space while hiding it. It is set on every bind because
        // holders are recycled.
        iv.setVisibility(View.INVISIBLE);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty standard department id with the fixed name "全部科室" is sent instead of a
                // real department. The tapped item goes under "hos" and this placeholder under
                // "item", matching what HospitalDelagate sends.
                ConsultDepartDepartVo consultDepartDepartVo = new ConsultDepartDepartVo();
                consultDepartDepartVo.setStandardDeptId("");
                consultDepartDepartVo.setConsultDeptName("全部科室");
                Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                intent.putExtra("hos", item);
                intent.putExtra("item", consultDepartDepartVo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
