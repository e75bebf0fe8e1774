/*
 * Binds each family member to a header cell: it shows "我" for the user's own entry and the
 * member's name otherwise. The same photo is loaded into a small and a large avatar, and isCheck
 * decides which one shows. Only the checked member shows the large avatar and the dot.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;

/**
 * 我的服务----家庭选择头部
 *
 */
public class MyServiceFamilyAdapter extends CommonAdapter<FamilymenberVo> {

    public MyServiceFamilyAdapter() {
        // Starts with no data; the list is supplied later through the base adapter.
        super(R.layout.item_family_header, null);
    }

    @Override
    protected void convert(ViewHolder holder, FamilymenberVo item, int position) {
        RoundImageView riv_headb = (RoundImageView) holder.getView(R.id.riv_headb);
        RoundImageView riv_heads = (RoundImageView) holder.getView(R.id.riv_heads);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        ImageView dotView = (ImageView) holder.getView(R.id.dotView);
        if (item.isMySelf()) {
            tv_name.setText("我");
        } else {
            tv_name.setText(item.getPersonName());
        }
        // Both avatars get the same image, so a change of selection only toggles visibility and
        // does not reload anything.
        BitmapUtil.showNetWorkImage(holder.getContext(), riv_heads,
                "http://health-portal.example/hcn-web/upload/" + item.photoFileId, R.drawable.avatar_none_doctor);
        BitmapUtil.showNetWorkImage(holder.getContext(), riv_headb,
                "http://health-portal.example/hcn-web/upload/" + item.photoFileId, R.drawable.avatar_none_doctor);
        // INVISIBLE keeps each hidden view's space in the layout, so a cell keeps its size as the
        // selection moves between members.
        if (item.isCheck) {
            riv_heads.setVisibility(View.INVISIBLE);
            riv_headb.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
        } else {
            riv_heads.setVisibility(View.VISIBLE);
            riv_headb.setVisibility(View.INVISIBLE);
            dotView.setVisibility(View.INVISIBLE);
        }
    }
}
