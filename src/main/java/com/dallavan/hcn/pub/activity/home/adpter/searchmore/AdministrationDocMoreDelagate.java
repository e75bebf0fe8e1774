/*
 * Renders one doctor search result row and opens the doctor screen when the row is tapped. The
 * owning adapter sends items here through isForViewType. convert then sets the name and title with
 * a fixed fallback text and highlights the search key in the hospital and department names.
 * convert reads the key on every bind, so setKey has to run before rows are bound. The tap handler
 * copies the item's names and ids into a DeptModelVo and starts DoctorActivity1 with it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchmore;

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
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class AdministrationDocMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    /**
     * Search text highlighted in bound rows; changing it affects only rows bound afterwards, since
     * convert reads it on each call.
     */
    private String key;

    public void setKey(String key){
        this.key=key;
    }

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // Items flagged as either doctor kind share this layout and the same tap behaviour.
        return item.isAdministrationDoc()||item.isApointDepartDoc();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        final TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
        final TextView tv_doc_level = holder.getView(R.id.tv_doc_level);
        final TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        final TextView tv_depart = holder.getView(R.id.tv_depart);

        ConstraintLayout mainView = holder.getView(R.id.mainView);

        View iv = holder.getView(R.id.iv);


        // The highlight colour is resolved from the holder's context on each bind rather than
        // cached.
        int Colore = ContextCompat.getColor(holder.getContext(), R.color.red_text);

        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName(), "无"));
        tv_doc_level.setText(StringUtil.notNull(item.getTitleText(), "无"));
        // SearchSpanUtil.getSS takes the text, the search key and the colour, so hospital and
        // department names show the key in the highlight colour.
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, Colore));
        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, Colore));
        // The row's trailing view is hidden for every item of this type.
        iv.setVisibility(View.INVISIBLE);
        // Each bind replaces the row's listener, so a tap uses the item from the most recent
        // convert call on this holder.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(holder.getContext(), DoctorActivity1.class);
                    DeptModelVo deptModelVo = new DeptModelVo();
                    deptModelVo.name = item.getDoctorName();
                    deptModelVo.orgName = item.getHospitalName();
                    deptModelVo.regDeptName = item.getDepartmentName();

                    deptModelVo.regDeptId = item.getRegDeptId();
                    deptModelVo.doctorId = item.getDoctorId();
                    deptModelVo.orgId = item.getHospitalId();

                    deptModelVo.hospitalName = item.getHospitalName();

                    // The object travels under the "data" extra name, which the started screen has
                    // to read with the same name.
                    intent.putExtra("data", deptModelVo);
                    holder.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_doc_layout_child;
    }
}
