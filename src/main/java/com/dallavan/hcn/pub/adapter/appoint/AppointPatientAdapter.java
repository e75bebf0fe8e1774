/*
 * Shows the family members a user can book for, one row per FamilyVo with a name and an avatar,
 * and marks the selected one. currentId holds the selected row's index. changeIndex sets it by
 * matching mpiId and redraws, and getView shows the headerImage mark only on that row. Avatars
 * load through Picasso from the photo file id, with a default drawable for the empty and failed
 * cases.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约切换就诊人
 */
public class AppointPatientAdapter extends BaseAdapter {

	/**
	 * -1 means no row is marked. The value is an index into datas, so after addData it still
	 * points at the old position until changeIndex is called again.
	 */
	public int currentId = -1;

    public AppointPatientAdapter(Context context, List<FamilyVo> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void addData(List<FamilyVo> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 切换患者 改变标记
     */
    public void changeIndex(FamilyVo vo) {
        // A null vo or an empty list resets the mark to -1. Otherwise the first row with an equal
        // mpiId wins, and if none matches, currentId keeps its previous value. Each row's mpiId
        // must be non-null because equals is called on it.
        if (vo != null && datas != null && datas.size() > 0) {
            for (int index = 0; index < datas.size(); index++) {
                String pId = datas.get(index).mpiId;
                if (pId.equals(vo.mpiId)) {
                    this.currentId = index;
                    break;
                }
            }
        } else {
            this.currentId = -1;
        }
        notifyDataSetChanged();
    }

    Context context;
    List<FamilyVo> datas;
    private UserInfoVo userInfo;

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FamilyVo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_changepatient_item, null);
            viewHolder.header = (RoundImageView) convertView.findViewById(R.id.header);
            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.headerImage);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FamilyVo vo = datas.get(position);
        viewHolder.name.setText(vo.personName);
        // The mark is set in both directions because a recycled view may carry the previous row's
        // visibility.
        if (currentId == position) {
            viewHolder.headerImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerImage.setVisibility(View.GONE);
        }
        // The avatar view's state is reset on every bind, recycled rows included, before a new
        // image is set.
        viewHolder.header.resertStates();
        if (!StringUtil.isEmpty(vo.photoFileId)) {
            String url = "http://app.example/hcn-web/upload/" + vo.photoFileId;
            // Picasso shows avatar_none while loading and also if the load fails.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.avatar_none)
                    .error(R.drawable.avatar_none) //错误加载图片
                    .into(viewHolder.header);

        } else {
            // With no file id, the default is set directly so a recycled row does not keep another
            // member's avatar.
            viewHolder.header.setImageResource(R.drawable.avatar_none);
        }


        return convertView;
    }

    public class ViewHolder {
        public RoundImageView header;
        public ImageView headerImage;
        public TextView name;
    }


}
