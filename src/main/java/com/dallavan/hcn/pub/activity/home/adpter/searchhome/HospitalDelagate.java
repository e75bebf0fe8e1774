/*
 * Renders the hospital-result group of the home search list: a header with name and total, up to
 * two hospital rows showing name, level text and distance, and a link to the full list. It is
 * chosen only for items whose isHospital check is true. A row tap first passes the hospital to
 * LocalDataUtil.saveVisitHos and then opens HospitalMainActivity. The key from setKey goes to
 * SearchSpanUtil with each hospital name and is forwarded to HomeSearchMoreActivity from the more
 * link.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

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
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class HospitalDelagate implements ItemViewDelegate<HomeSearchVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text for the hospital-name spans and the more link; the link's listener reads the
     * field at click time.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public boolean isForViewType(HomeSearchVo item, int position) {
        return item.isHospital();
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tvTotal.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));
        // Any rows from a previous bind are dropped in both branches, so a recycled holder shows
        // only this group's hospitals.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // Only two rows are drawn, so the link appears once a third item exists; four items
            // give two rows and a visible link, one item gives one row and no link.
            if (homeSearchVo.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            layApp.removeAllViews();
            // j counts rows added; breaking when it reaches 2 limits the group to two hospitals.
            for (int i = 0, j = 0; i < homeSearchVo.getData().size(); i++) {
                j++;
                View childView = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_hospital_layout_child, null);
                TextView tvHosName = childView.findViewById(R.id.tv_hos_name);
                TextView tvType = childView.findViewById(R.id.tv_type);
                TextView tvDistance = childView.findViewById(R.id.tv_distance);
                ConstraintLayout mainView = childView.findViewById(R.id.mainView);
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                final int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                tvHosName.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                tvType.setText(StringUtil.notNull(searchItemVo.getLevelText(), "无"));
                tvDistance.setText(StringUtil.notNull(searchItemVo.getDistance(), "无"));
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // saveVisitHos receives a PMSelectHospitalVo holding only the id and full
                        // name, together with a fixed storage key, before the next screen is
                        // started.
                        PMSelectHospitalVo vo = new PMSelectHospitalVo();
                        vo.orgId = searchItemVo.getHospitalId();
                        vo.fullName = searchItemVo.getHospitalName();
                        LocalDataUtil.getInstance().saveVisitHos(vo, "com.dallavan.mhealthp.visit.hos.his_key");
                        // HospitalMainActivity gets a separate HotHospitalVo under "vo" carrying
                        // the same id and name.
                        HotHospitalVo hotHospitalVo = new HotHospitalVo();
                        hotHospitalVo.orgId = searchItemVo.getHospitalId();
                        hotHospitalVo.fullName = searchItemVo.getHospitalName();
                        Intent intent = new Intent(holder.getContext(), HospitalMainActivity.class);
                        intent.putExtra("vo", hotHospitalVo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(childView);
                if (j == 2) {
                    break;
                }
            }
        } else {
            layApp.removeAllViews();
            tvMore.setVisibility(View.GONE);
        }
        // Reached even with empty data, where the link is hidden.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for this group with the key as "content" and the group's
                // type as "queryType".
                Intent intent = new Intent(holder.getContext(), HomeSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", homeSearchVo.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        // Shared outer layout; hospital rows differ only through the child layout inflated in
        // convert.
        return R.layout.item_hospital_layout;
    }
}
