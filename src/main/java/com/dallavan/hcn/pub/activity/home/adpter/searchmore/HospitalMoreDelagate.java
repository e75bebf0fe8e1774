/*
 * Renders one hospital search result row and, on tap, records the hospital locally and opens the
 * hospital main screen. The owning adapter sends only items flagged as hospitals here. convert
 * highlights the search key in the hospital name and shows the level text and the distance, each
 * with a fixed fallback text. The tap handler copies the hospital id and full name into two
 * objects: one goes to LocalDataUtil storage and the other is passed to HospitalMainActivity.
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
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class HospitalMoreDelagate implements ItemViewDelegate<SearchItemVo> {
    /**
     * Search text to highlight; the adapter sets it, and convert reads it on every bind.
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
        return item.isHospital();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        final TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        final TextView tv_type = holder.getView(R.id.tv_type);
        final TextView tv_distance = holder.getView(R.id.tv_distance);

        View iv = holder.getView(R.id.iv);

        ConstraintLayout mainView = holder.getView(R.id.mainView);

        int Colore = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, Colore));
        tv_type.setText(StringUtil.notNull(item.getLevelText(), "无"));
        // The distance is shown as the item supplies it, without formatting here.
        tv_distance.setText(StringUtil.notNull(item.getDistance(), "无"));

        // The trailing view is hidden for every hospital row.
        iv.setVisibility(View.INVISIBLE);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PMSelectHospitalVo hospitalVo = new PMSelectHospitalVo();
                hospitalVo.orgId = item.getHospitalId();
                hospitalVo.fullName = item.getHospitalName();

                // Stored before the screen starts, with only id and full name filled in; the fixed
                // key string selects where LocalDataUtil saves it.
                LocalDataUtil.getInstance().saveVisitHos(hospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");

                // A separate HotHospitalVo carries the same id and name to the next screen under
                // the "vo" extra.
                HotHospitalVo vo = new HotHospitalVo();
                vo.orgId = item.getHospitalId();
                vo.fullName = item.getHospitalName();

                Intent intent = new Intent(holder.getContext(), HospitalMainActivity.class);
                intent.putExtra("vo", vo);

                holder.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout_child;
    }
}
