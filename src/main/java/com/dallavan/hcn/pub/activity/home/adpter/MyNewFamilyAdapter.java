/*
 * Binds each FamilyVo to the item_family_number layout: the person's name, an avatar loaded from
 * an upload URL ending in photoFileId, and a click handler on the row. Clicks go to
 * mOnItemClickListener, so the owner must set that listener before rows are tapped.
 */
package com.dallavan.hcn.pub.activity.home.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.List;

public class MyNewFamilyAdapter extends CommonAdapter<FamilyVo> {
    public MyNewFamilyAdapter() {
        // Starts with no data; rows come from whatever the owner later gives CommonAdapter.
        super(R.layout.item_family_number, null);
    }
    private List<ServiceVo> serviceVoList;
    LayoutInflater mLayoutInflater;
    @Override
    protected void convert(final ViewHolder viewHolder, final FamilyVo item, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        RoundImageView header = viewHolder.getView(R.id.header);
        LinearLayout mainView = viewHolder.getView(R.id.mainView);
        tv_name.setText(StringUtil.notNull(item.personName));

        //列表图片显示
        String mURL="http://upload-host.example/hcn-web/upload/"+item.photoFileId;
        // Loads the avatar from that URL into the round view and passes avatar_none as the default
        // drawable.
        BitmapUtil.showNetWorkImage(viewHolder.getContext(),header,mURL,R.drawable.avatar_none);
        // 设置ITEM选择
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's position is passed for both of the last two arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
