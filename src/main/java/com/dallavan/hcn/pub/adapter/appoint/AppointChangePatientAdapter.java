/*
 * Lists FamilyVo people as rows with a name and a round avatar for the patient-change dialog. A
 * non-empty photoFileId is appended to a fixed upload base address and loaded with Picasso. While
 * loading and on failure, avatar_none is shown; an empty id shows avatar_none with no network
 * request. addData swaps the list reference and redraws.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppointChangePatientAdapter extends BaseAdapter {

    List<FamilyVo> datas;
    Context context;

    public AppointChangePatientAdapter(Context context, List<FamilyVo> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the reference instead of copying, and a null argument becomes an empty list so
     * getCount keeps working.
     */
    public void addData(List<FamilyVo> datas) {
        if (datas != null)
            this.datas = datas;
        else {
            this.datas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView name;
        public RoundImageView header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder kept in the view tag; new rows inflate
        // dialog_change_patient_item.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_change_patient_item, null);
            holder.header = (RoundImageView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FamilyVo item = datas.get(position);
        holder.name.setText(item.personName);
        // Runs on every bind, before any image is put into the recycled view.
        holder.header.resertStates();
        String imgUrl = "";
        // Picasso is used only when an id exists; otherwise the default image is set directly.
        if (!StringUtil.isEmpty(item.photoFileId)) {
            imgUrl = "http://hospital.example/hcn-web/upload/" + item.photoFileId;
            // The placeholder and the error image are the same default, so a failed load looks
            // like a missing photo.
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.avatar_none)
                    .error(R.drawable.avatar_none).into(holder.header);
        } else {
            holder.header.setImageResource(R.drawable.avatar_none);
        }


        return convertView;
    }
}
