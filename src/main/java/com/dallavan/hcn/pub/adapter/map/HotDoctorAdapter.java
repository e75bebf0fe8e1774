/*
 * Shows recommended doctors, each row with avatar, name, title, hospital, department, rating and
 * expertise, taken from a list of HotDoctorVo. Title codes are turned into text through
 * ModelCache. Avatars come from a fixed upload location plus the doctor's fileId, loaded by
 * BitmapUtil with a default portrait as fallback. refresh swaps the list and redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;

import java.util.List;

public class HotDoctorAdapter extends BaseAdapter {
    /**
     * Public and reassigned by refresh; every field shown in a row is read from it by position.
     */
    public List<HotDoctorVo> list;
    public Context context;
    public HotDoctorAdapter(Context context, List<HotDoctorVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<HotDoctorVo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per new row and cached in the tag, including the custom
        // rating bar.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor,null);
            holder.iv_header = (RoundImageView)convertView.findViewById(R.id.iv_header);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_hospital_name = (TextView)convertView.findViewById(R.id.tv_hospital_name);
            holder.tv_dept = (TextView)convertView.findViewById(R.id.tv_dept);
            holder.tv_level = (TextView)convertView.findViewById(R.id.tv_level);
            holder.ratingBar = (CustomRatingBar)convertView.findViewById(R.id.ratingBar);
            holder.tv_expert = (TextView)convertView.findViewById(R.id.tv_expert);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).doctorName);
        // dlevel is a title code that ModelCache converts to display text.
        holder.tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(list.get(position).dlevel));
        holder.tv_hospital_name.setText(list.get(position).fullName);
        holder.tv_dept.setText(list.get(position).deptName);
        // A non-null, non-empty fileId is appended to the fixed upload path to form the image
        // address. Otherwise the default portrait is set directly, which also clears any image
        // left on a recycled row.
        if(list.get(position).fileId != null && !list.get(position).fileId.equals("")) {
            String url = "http://images.example/hcn-web/upload/" + list.get(position).fileId;
            BitmapUtil.showNetWorkImage(context, holder.iv_header, url, R.drawable.doc_header_man);
        }else{
            holder.iv_header.setImageResource(R.drawable.doc_header_man);
        }
        // A positive avglevel is shown as the rating. Zero or a negative value falls back to a
        // rating of 5.
        if(list.get(position).avglevel > 0){
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.ratingBarSrc.setRating(list.get(position).avglevel);
        }else{
           holder.ratingBar.ratingBarSrc.setRating(5);
        }

        // Expertise gets a "擅长:" prefix. When it is missing, the text is set to empty so a
        // recycled row does not keep the previous doctor's text.
        if(list.get(position).diseaseName != null && !list.get(position).diseaseName.equals("")){
            holder.tv_expert.setText("擅长:"+list.get(position).diseaseName);
        }else{
            holder.tv_expert.setText("");
        }
        return convertView;
    }
    class ViewHolder{
        RoundImageView iv_header;
        TextView tv_name;
        TextView tv_hospital_name;
        TextView tv_dept;
        TextView tv_level;
        CustomRatingBar ratingBar;
        TextView tv_expert;
    }
}
