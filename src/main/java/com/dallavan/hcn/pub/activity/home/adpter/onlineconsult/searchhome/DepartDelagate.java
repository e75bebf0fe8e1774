/*
 * Item-view delegate for a multi-type search-results list. It claims groups flagged as
 * administration or appointment departments. It fills the group header, adds at most two
 * department rows with the name styled against the search key, and opens either the department
 * consult screen or a "more results" screen. setKey must be called before binding, because both
 * the styling and the "more" query use the key.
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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class DepartDelagate implements ItemViewDelegate<HomeSearchVo> {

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
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(item.getName(), "无"));
        tvTotal.setText(StringUtil.notNull("共" + item.getTotal() + "条记录", "无"));
        // Resets rows and the link before checking the data, so a null or empty group never shows
        // stale content from a reused holder.
        layApp.removeAllViews();
        tvMore.setVisibility(View.GONE);
        if (item.getData() != null && item.getData().size() > 0) {
            // Three or more entries show the "more" link, e.g. 3 shows it and 2 hides it.
            if (item.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            // count ends the loop after the second child, so at most two department rows appear.
            int count = 0;
            for (int i = 0; i < item.getData().size(); i++) {
                count++;
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_depart_layout_child_consult, null);
                TextView departName = (TextView) view.findViewById(R.id.tv_depart);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                final SearchItemVo searchItemVo = item.getData().get(i);
                // The department name is the only text in the child row and gets the key-based
                // styling.
                departName.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The consult screen gets a new record holding only the standard
                        // department id and the display name. All other fields stay at their
                        // defaults.
                        ConsultDepartDepartVo searchItemDepartVo = new ConsultDepartDepartVo();
                        searchItemDepartVo.setStandardDeptId(searchItemVo.getStandardDeptId());
                        searchItemDepartVo.setConsultDeptName(searchItemVo.getDepartmentName());
                        Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                        intent.putExtra("item", searchItemDepartVo);
                        holder.getContext().startActivity(intent);
                    }
                });


                layApp.addView(view);
                if (count == 2) {
                    break;
                }
            }
        }
        // The listener is set on every bind. It sends the search key and the group's type as the
        // query.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), OnLineConsultSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", item.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        // Uses the same group layout as the doctor delegate, so both expect tv_name, tv_total,
        // layApp and tv_more.
        return R.layout.item_hospital_layout;
    }
}
