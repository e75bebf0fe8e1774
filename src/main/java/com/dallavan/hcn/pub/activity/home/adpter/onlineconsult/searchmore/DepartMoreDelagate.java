/*
 * Binds one department row in the search-more list, for items where isAdminDepart or
 * isApointDepart is true. Only the department name is shown. It is passed through
 * SearchSpanUtil.getSS with the key that SearchMoreHomeAdapter forwards through setKey. Tapping
 * the row opens OnLineDepartConsultActivity for that department, carrying its standard id and
 * name.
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
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class DepartMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    private String key;

    public DepartMoreDelagate() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // Both department flags share this delegate's layout and click target.
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_depart_layout_child_consult;
    }

    @Override
    public void convert(ViewHolder holder, final SearchItemVo item, int position) {
        TextView tvDepart = holder.getView(R.id.tv_depart);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);
        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        // key is read here at bind time, so a new key shows only after the row is rebound.
        tvDepart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));
        // INVISIBLE, not GONE, so the icon still takes its space in the row. It is reapplied on
        // every recycled bind.
        iv.setVisibility(View.INVISIBLE);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the hospital rows, no "hos" extra is sent. Only this value object goes
                // under "item", built from the item's standard department id and name.
                ConsultDepartDepartVo consultDepartDepartVo= new ConsultDepartDepartVo();
                consultDepartDepartVo.setStandardDeptId(item.getStandardDeptId());
                consultDepartDepartVo.setConsultDeptName(item.getDepartmentName());
                Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                intent.putExtra("item", consultDepartDepartVo);
                holder.getContext().startActivity(intent);
            }
        });
    }

}
