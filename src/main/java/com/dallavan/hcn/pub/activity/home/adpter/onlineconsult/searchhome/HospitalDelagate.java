/*
 * Renders one hospital group in the search home list. It handles items whose isHospital is true.
 * Each group gets a header with its name and record total, up to two hospital rows inflated into a
 * LinearLineWrapLayout, and a "more" link. SearchHomeAdapter passes the key and listener in
 * through the setters, and the recycler then calls convert for each bound group. Tapping a
 * hospital row opens OnLineDepartConsultActivity for that hospital. Tapping the "more" link opens
 * OnLineConsultSearchMoreActivity with the current key and the group's type.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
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

public class HospitalDelagate implements ItemViewDelegate<HomeSearchVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text handed to SearchSpanUtil.getSS for each hospital name and sent by the more link.
     * It is read at bind time and again at click time, so rows already bound keep the old text
     * until they are rebound.
     */
    private String key;

    public HospitalDelagate() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(HomeSearchVo item, int position) {
        // The adapter uses this to pick this delegate's layout and convert for a group; only
        // hospital groups match.
        return item.isHospital();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout;
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tvTotal.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // The link depends on the full list size, not on how many rows are drawn. For example,
            // 2 results show both rows and no link, while 3 or 5 results show two rows plus the
            // link.
            if (homeSearchVo.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            // Holders are recycled, so children from the previous bind are cleared first; without
            // this, rows from earlier groups would pile up in layApp.
            layApp.removeAllViews();
            //显示2个
            int j = 0;
            for (int i = 0; i < homeSearchVo.getData().size(); i++) {
                j++;
                View viewRemind = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_hospital_layout_child, null);
                TextView tvHosName = viewRemind.findViewById(R.id.tv_hos_name);
                TextView tvType = viewRemind.findViewById(R.id.tv_type);
                TextView tvDistance = viewRemind.findViewById(R.id.tv_distance);
                ConstraintLayout mainView = viewRemind.findViewById(R.id.mainView);
                // Declared final inside the loop, so each child's click listener keeps its own
                // hospital rather than the last one.
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                tvHosName.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                tvType.setText(StringUtil.notNull(searchItemVo.getLevelText(), "无"));
                tvDistance.setText(StringUtil.notNull(searchItemVo.getDistance(), "无"));
                viewRemind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty standard department id together with the fixed name "全部科室" is
                        // passed instead of a real department. The hospital itself goes under
                        // "hos" and this placeholder under "item".
                        ConsultDepartDepartVo consultDepartDepartVo = new ConsultDepartDepartVo();
                        consultDepartDepartVo.setStandardDeptId("");
                        consultDepartDepartVo.setConsultDeptName("全部科室");
                        Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                        intent.putExtra("hos", searchItemVo);
                        intent.putExtra("item", consultDepartDepartVo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(viewRemind);
                // j always equals i + 1, so the loop stops right after the second child is added.
                // With 5 results, only indices 0 and 1 are inflated.
                if (j == 2) {
                    break;
                }
            }
        } else {
            // With null or empty data, leftover children from a recycled holder are removed and
            // the link is hidden.
            layApp.removeAllViews();
            tvMore.setVisibility(View.GONE);
        }
        // Set on every bind, whether or not the link is visible. key is read from the field when
        // clicked, not captured at bind time.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), OnLineConsultSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", homeSearchVo.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }
}
