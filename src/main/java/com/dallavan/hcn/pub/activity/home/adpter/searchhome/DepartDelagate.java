/*
 * Renders one department-result group of the home search list: a header with name and total, up to
 * two rows showing department, key-department text and hospital, and a link to the full list. It
 * is chosen for items flagged as administration or appointment departments. What a row tap does
 * depends on the group's type code: "02" opens DeptActivity, "03" opens DeptInHosActivity1 only
 * when the item has a local department id, and any other code does nothing. The key set through
 * setKey is passed to SearchSpanUtil at bind time and to HomeSearchMoreActivity at click time.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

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
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class DepartDelagate implements ItemViewDelegate<HomeSearchVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text used for both name spans; the more-link listener reads it when clicked, not when
     * bound.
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
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tvTotal.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));
        // Null or empty data clears any rows a recycled holder still shows and hides the more
        // link.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // Two rows are the most drawn, so the link appears only when a third item exists:
            // three items give two rows plus the link, two items give two rows without it.
            if (homeSearchVo.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            layApp.removeAllViews();
            // j counts added rows; the break after the second caps the group at two departments.
            for (int i = 0, j = 0; i < homeSearchVo.getData().size(); i++) {
                j++;
                View childView = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_depart_layout_child, null);
                TextView tvHosName = childView.findViewById(R.id.tv_hos_name);
                TextView tvDtype = childView.findViewById(R.id.tv_dtype);
                TextView tvDepart = childView.findViewById(R.id.tv_depart);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                tvDepart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                tvDtype.setText(StringUtil.notNull(searchItemVo.getKeyDeptCodeText(), "无"));
                tvHosName.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group's type, not the item's, selects the target screen, so every
                        // row in one group goes to the same kind of screen.
                        if (homeSearchVo.getType().equals("02")) {
                            // DeptActivity gets two extras: a DeptModelVo under "vo" with isSearch
                            // set to true, and a HotHospitalVo under "hotHospitalVo" carrying the
                            // hospital id and full name.
                            Intent intent = new Intent(holder.getContext(), DeptActivity.class);
                            DeptModelVo vo = new DeptModelVo();
                            vo.deptId = searchItemVo.getDepartmentId();
                            vo.name = searchItemVo.getDepartmentName();
                            vo.orgId = searchItemVo.getHospitalId();
                            vo.isSearch = true;
                            intent.putExtra("vo", vo);
                            HotHospitalVo hotHospitalVo = new HotHospitalVo();
                            hotHospitalVo.orgId = searchItemVo.getHospitalId();
                            hotHospitalVo.fullName = searchItemVo.getHospitalName();
                            intent.putExtra("hotHospitalVo", hotHospitalVo);
                            holder.getContext().startActivity(intent);
                        } else if (homeSearchVo.getType().equals("03")) {
                            // Without a local department id a tap in a "03" group starts nothing;
                            // with one, hospital id, name, address, level, avatar and the local
                            // department id go to DeptInHosActivity1 under "PMSelectHospitalVo".
                            if (!StringUtil.isEmpty(searchItemVo.getLocalDeptId())) {
                                PMSelectHospitalVo vo = new PMSelectHospitalVo();
                                vo.orgId = searchItemVo.getHospitalId();
                                vo.fullName = searchItemVo.getHospitalName();
                                vo.address = searchItemVo.getAddress();
                                vo.level = searchItemVo.getLevel();
                                vo.avatarField = searchItemVo.avatarField;
                                vo.localDeptId = searchItemVo.getLocalDeptId();
                                Intent intent = new Intent(holder.getContext(), DeptInHosActivity1.class);
                                intent.putExtra("PMSelectHospitalVo", vo);
                                holder.getContext().startActivity(intent);
                            }
                        }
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
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full result list with the current key as "content" and this group's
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
        // Same outer layout as the other two delegates; the child row layout is what sets
        // departments apart.
        return R.layout.item_hospital_layout;
    }
}
