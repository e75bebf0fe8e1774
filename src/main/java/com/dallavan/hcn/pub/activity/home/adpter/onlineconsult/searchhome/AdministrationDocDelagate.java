/*
 * Item-view delegate for a multi-type search-results list. It claims groups flagged as
 * administration or appointment-department doctor results. It fills the group header with a name
 * and total count, adds at most two doctor rows whose hospital and department names are styled
 * against the search key, and wires taps to the doctor detail screen or a "more results" screen.
 * The key must be set with setKey before binding, because both the styling and the "more" query
 * read it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class AdministrationDocDelagate implements ItemViewDelegate<HomeSearchVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Search text used for styling and sent as the "content" extra. It stays null until setKey is
     * called.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean isForViewType(HomeSearchVo item, int position) {
        // Either flag is enough for this delegate to take the item.
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(item.getName(),"无"));
        tvTotal.setText(StringUtil.notNull("共"+item.getTotal()+"条记录","无"));
        if (item.getData() != null && item.getData().size() > 0) {
            // The "more" link appears once the group holds 3 or more entries, e.g. 2 entries hide
            // it and 5 show it.
            if (item.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            // Drops child rows left from the holder's previous group before adding new ones.
            layApp.removeAllViews();
            // count ends the loop after the second child, so 5 entries yield rows only for indexes
            // 0 and 1.
            int count = 0;
            for (int i = 0; i < item.getData().size(); i++) {
                count++;
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_doc_layout_child, null);
                TextView docName = (TextView) view.findViewById(R.id.tv_doc_name);
                TextView docLevel = (TextView) view.findViewById(R.id.tv_doc_level);
                TextView hosName = (TextView) view.findViewById(R.id.tv_hos_name);
                TextView departName = (TextView) view.findViewById(R.id.tv_depart);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                final SearchItemVo searchItemVo = item.getData().get(i);
                docName.setText(StringUtil.notNull(searchItemVo.getDoctorName(),"无"));
                docLevel.setText(StringUtil.notNull(searchItemVo.getTitleText(),"无"));
                // Only hospital and department names get key-based styling. Doctor name and title
                // are plain text with the fallback.
                hosName.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                departName.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives a fresh record holding only the doctor, org
                        // and department ids. All other fields stay at their defaults.
                        ConsultHotDoctorVo doctorVo = new ConsultHotDoctorVo();
                        doctorVo.setDoctorId(searchItemVo.getDoctorId());
                        doctorVo.setOrgId(searchItemVo.getHospitalId());
                        doctorVo.setDeptId(searchItemVo.getDepartmentId());
                        Intent intent=new Intent(holder.getContext(),OnLineDocDetailActivity.class);
                        intent.putExtra("item",doctorVo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(view);
                if (count == 2) {
                    break;
                }
            }
        } else {
            // An empty or null data list still clears reused rows and hides the link.
            layApp.removeAllViews();
            tvMore.setVisibility(View.GONE);
        }
        // The listener is set on every bind whatever the link's visibility. It sends the search
        // key and the group's type as the query.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(holder.getContext(),OnLineConsultSearchMoreActivity.class);
                intent.putExtra("content",key);
                intent.putExtra("queryType",item.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout;
    }
}
