/*
 * Binds one floor row: the floor name plus one tappable label per department, laid out in a
 * wrapping container. Tapping a label opens HospitalFoorActivity with the hospital object and the
 * chosen department. The hospital object comes from setHospital and must be set before any tap,
 * because the click handler writes into it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.hospitalmain;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalFoorActivity;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class MyHosNaviItemAdapter extends CommonAdapter<HospitalNaviInfo.FloorListBean> {

    HotHospitalVo hotHospitalVo;

    public MyHosNaviItemAdapter() {
        super(R.layout.item_hos_navigation_chid, null);
    }


    @Override
    protected void convert(final ViewHolder holder, final HospitalNaviInfo.FloorListBean item, final int position) {
        TextView tv_item_name = (TextView) holder.getView(R.id.tv_item_name);
        final LinearLineWrapLayout hosInfo_layApp = (LinearLineWrapLayout) holder.getView(R.id.hosInfo_layApp);
        tv_item_name.setText(StringUtil.notNull(item.getFloorName()));

        // Department views from a recycled row are cleared before this floor's entries are added.
        hosInfo_layApp.removeAllViews();
        if (item.getDeptList() != null && item.getDeptList().size() > 0) {
            for (int i = 0; i < item.getDeptList().size(); i++) {
                final HosNavigationVo vo = item.getDeptList().get(i);
                // Labels are built in code rather than inflated, so their number follows the
                // department list of each floor.
                TextView childText = new TextView(holder.getContext());
                childText.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                // The single-argument setTextSize is in sp, while the padding below is in raw
                // pixels.
                childText.setTextSize(14);
                childText.setText(vo.getDeptName());
                // Four labels per line: on a 1080 px wide screen each label is 270 px wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels()/4, ViewGroup.LayoutParams.WRAP_CONTENT);
                childText.setPadding(0, 5, 0, 5);
                childText.setLayoutParams(params);
                hosInfo_layApp.addView(childText);

                childText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.getContext(),HospitalFoorActivity.class);
                        // The floor id is written into the shared hospital object, which every row
                        // of this adapter holds, and which also reaches the group adapter when the
                        // same instance is passed to both. It therefore carries the id of the last
                        // floor tapped.
                        hotHospitalVo.fileId=item.getFileId();
                        intent.putExtra("vo", hotHospitalVo);
                        intent.putExtra("item",vo);
                        holder.getContext().startActivity(intent);
                    }
                });

            }
        }



    }

    public void setHospital(HotHospitalVo hotHospitalVo) {
        this.hotHospitalVo = hotHospitalVo;
    }
}
