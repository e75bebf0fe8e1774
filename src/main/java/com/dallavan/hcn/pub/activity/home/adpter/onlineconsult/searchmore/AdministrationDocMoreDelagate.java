/*
 * Binds one doctor row in the search-more list, for items where isAdministrationDoc or
 * isApointDepartDoc is true. The doctor name and title go through StringUtil.notNull. The hospital
 * and department names go through SearchSpanUtil.getSS with the key set by SearchMoreHomeAdapter.
 * Tapping the row opens OnLineDocDetailActivity with a ConsultHotDoctorVo built from the item's
 * ids.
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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class AdministrationDocMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    private String key;

    public AdministrationDocMoreDelagate() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // Either doctor flag selects this delegate, so both kinds share one layout and one click
        // target.
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_doc_layout_child;
    }

    @Override
    public void convert(ViewHolder holder, final SearchItemVo item, int position) {
        TextView tvDocName = holder.getView(R.id.tv_doc_name);
        TextView tvDocLevel = holder.getView(R.id.tv_doc_level);
        TextView tvHosName = holder.getView(R.id.tv_hos_name);
        TextView tvDepart = holder.getView(R.id.tv_depart);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);
        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tvDocName.setText(StringUtil.notNull(item.getDoctorName(), "无"));
        tvDocLevel.setText(StringUtil.notNull(item.getTitleText(), "无"));
        tvHosName.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tvDepart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));
        // INVISIBLE keeps the icon's space in the row while hiding it. It is set on every bind
        // because holders are recycled.
        iv.setVisibility(View.INVISIBLE);
        // The listener is replaced on each bind and reads the final item from this call, so a
        // recycled row never opens the previous doctor.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only three ids are copied: doctorId as is, hospitalId as orgId, and departmentId
                // as deptId. No other field of the new ConsultHotDoctorVo is set here.
                ConsultHotDoctorVo hotDoctorVo = new ConsultHotDoctorVo();
                hotDoctorVo.setDoctorId(item.getDoctorId());
                hotDoctorVo.setOrgId(item.getHospitalId());
                hotDoctorVo.setDeptId(item.getDepartmentId());
                Intent intent = new Intent(holder.getContext(), OnLineDocDetailActivity.class);
                intent.putExtra("item", hotDoctorVo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
