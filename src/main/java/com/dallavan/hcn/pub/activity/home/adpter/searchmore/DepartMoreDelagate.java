/*
 * Renders one department search result row and, on tap, opens one of two screens depending on the
 * item's business type code. The owning adapter sends items flagged as either department kind
 * here. The department and hospital names are highlighted with the search key set through setKey.
 * The department type text falls back to a fixed string. The tap handler builds the objects the
 * chosen screen receives from the item's ids and names.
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
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class DepartMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    /**
     * Search text used for highlighting; read on every convert, so it must be set before binding.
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
        // Both department flags map to this delegate, so the tap handler, not this check, chooses
        // the destination.
        return item.isAdminDepart()||item.isApointDepart();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        final TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        final TextView tv_dtype = holder.getView(R.id.tv_dtype);
        final TextView tv_depart = holder.getView(R.id.tv_depart);

        ConstraintLayout mainView = holder.getView(R.id.mainView);


        View iv = holder.getView(R.id.iv);


        int Colore = ContextCompat.getColor(holder.getContext(), R.color.red_text);

        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, Colore));
        // Only the department type text goes through StringUtil.notNull with a fallback; the two
        // highlighted names go through SearchSpanUtil instead.
        tv_dtype.setText(StringUtil.notNull(item.getKeyDeptCodeText(), "无"));
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, Colore));
        // The trailing view stays hidden for every department row.
        iv.setVisibility(View.INVISIBLE);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code "02" opens DeptActivity with department and hospital objects, "03" opens
                // DeptInHosActivity1 with hospital details, and any other code leaves the tap
                // without effect.
                if (item.getBizType().equals("02")) {
                    Intent intent = new Intent(holder.getContext(), DeptActivity.class);
                    DeptModelVo vo = new DeptModelVo();
                    vo.deptId = item.getDepartmentId();
                    vo.name = item.getDepartmentName();
                    vo.orgId =item.getHospitalId();
                    vo.isSearch = true;
                    // This screen gets two extras, "vo" for the department and "hotHospitalVo" for
                    // the hospital, built from the same item.
                    intent.putExtra("vo", vo);
                    HotHospitalVo vo1 = new HotHospitalVo();
                    vo1.orgId =item.getHospitalId();
                    vo1.fullName = item.getHospitalName();
                    intent.putExtra("hotHospitalVo",vo1);
                    holder.getContext().startActivity(intent);
                }else if(item.getBizType().equals("03")){
                    PMSelectHospitalVo vo2 = new PMSelectHospitalVo();
                    vo2.orgId =item.getHospitalId();
                    vo2.fullName = item.getHospitalName();
                    vo2.address = item.getAddress();
                    vo2.level = item.getLevel();
                    // avatarField is read directly as a public field of the item rather than
                    // through a getter.
                    vo2.avatarField = item.avatarField;
                    Intent intent = new Intent(holder.getContext(), DeptInHosActivity1.class);
                    intent.putExtra("PMSelectHospitalVo",vo2);
                    holder.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_depart_layout_child;
    }
}
