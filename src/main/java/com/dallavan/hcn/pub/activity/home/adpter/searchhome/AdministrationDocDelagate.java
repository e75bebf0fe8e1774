/*
 * Renders one doctor-result group of the home search list: a header with the group name and record
 * total, up to two doctor rows, and a link to the full result list. The adapter picks this
 * delegate through isForViewType for items flagged as administration or appointment-department
 * doctors, then calls convert with the row's holder. The search key, set through setKey before
 * binding, is passed with each hospital and department name to SearchSpanUtil and is also sent on
 * to HomeSearchMoreActivity. Tapping a doctor row builds a DeptModelVo and opens DoctorActivity1.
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
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class AdministrationDocDelagate implements ItemViewDelegate<HomeSearchVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text shared by binding and click handlers; the more-link listener reads this field
     * when clicked, so a later setKey changes what it sends even without a rebind.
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
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTotal = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tvMore = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tvTotal.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));
        // Null and empty data both take the else branch, which still clears old rows so a recycled
        // holder never keeps another group's doctors.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // The link shows from three items up because only two rows are drawn: with five items
            // two rows show and the link is visible, with two items both show and it is hidden.
            if (homeSearchVo.getData().size() >= 3) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            // Rows left from an earlier bind of this recycled holder are removed before new ones
            // are added.
            layApp.removeAllViews();
            // j counts rows added and the loop breaks after the second, so at most two doctors
            // appear whatever the list size.
            for (int i = 0, j = 0; i < homeSearchVo.getData().size(); i++) {
                j++;
                View childView = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_doc_layout_child, null);
                TextView tvDocName = childView.findViewById(R.id.tv_doc_name);
                TextView tvDocLevel = childView.findViewById(R.id.tv_doc_level);
                TextView tvHosName = childView.findViewById(R.id.tv_hos_name);
                TextView tvDepart = childView.findViewById(R.id.tv_depart);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                tvDocName.setText(StringUtil.notNull(searchItemVo.getDoctorName(), "无"));
                tvDocLevel.setText(StringUtil.notNull(searchItemVo.getTitleText(), "无"));
                tvHosName.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                tvDepart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap copies the doctor, hospital and department ids and names into a
                        // DeptModelVo sent under the extra "data"; the hospital name fills both
                        // orgName and hospitalName.
                        Intent intent = new Intent(holder.getContext(), DoctorActivity1.class);
                        DeptModelVo vo = new DeptModelVo();
                        vo.name = searchItemVo.getDoctorName();
                        vo.orgName = searchItemVo.getHospitalName();
                        vo.regDeptName = searchItemVo.getDepartmentName();
                        vo.regDeptId = searchItemVo.getRegDeptId();
                        vo.doctorId = searchItemVo.getDoctorId();
                        vo.orgId = searchItemVo.getHospitalId();
                        vo.hospitalName = searchItemVo.getHospitalName();
                        intent.putExtra("data", vo);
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
        // This listener is set even when the data list is null or empty, and then tvMore is
        // hidden.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for this group, passing the current key as "content" and the
                // group's type as "queryType".
                Intent intent = new Intent(holder.getContext(), HomeSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", homeSearchVo.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        // The header, wrap layout and more link use the same layout as the hospital and department
        // delegates; only the inflated child rows differ.
        return R.layout.item_hospital_layout;
    }
}
