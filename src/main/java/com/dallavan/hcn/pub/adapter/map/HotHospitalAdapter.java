/*
 * Lists popular hospitals in one of two layouts chosen by the type given at construction. Type 1
 * shows grade and name, with grade text resolved only when level is present. Type 2 also fills the
 * address line. Grade codes are turned into text by ModelCache, and refresh swaps the list and
 * redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.List;

public class HotHospitalAdapter extends BaseAdapter {
    private Context context;
    private List<HotHospitalVo> list;
    /**
     * Fixed at construction with no setter, so every row uses one layout and a recycled view
     * always carries the holder class that matches the cast.
     */
    private int type = 0;
    public HotHospitalAdapter(Context context, List<HotHospitalVo> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Replaces the list reference and redraws; the layout type stays as constructed.
     */
    public void refresh(List<HotHospitalVo> list){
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

        // Each branch inflates its own layout and caches its own holder, so the type check must
        // come before the holder cast.
        if(type == 1) {
            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital, null);
                holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // A null level shows empty text instead of passing null to ModelCache, which also
            // blanks a grade left on a recycled row.
            if(list.get(position).level != null) {
                holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(position).level));
            } else {
                holder.tv_grade.setText("");
            }
            holder.tv_hospital_name.setText(list.get(position).fullName);

        }else if(type == 2){
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_hospital2, null);
                holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
                holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // The type 2 row also writes the address into tv_address, which the type 1 branch
            // looks up but never fills.
            holder.tv_grade.setText(ModelCache.getInstance().getHosLevelStr(list.get(position).level));
            holder.tv_hospital_name.setText(list.get(position).fullName);
            holder.tv_address.setText(list.get(position).address);
        }

        return convertView;
    }


    /**
     * The two holder classes have identical fields, but getView casts to the one matching type, so
     * they cannot be mixed.
     */
    class ViewHolder1{
        TextView tv_grade;
        TextView tv_hospital_name;
        TextView tv_address;
    }
    class ViewHolder2{
        TextView tv_grade;
        TextView tv_hospital_name;
        TextView tv_address;
    }
}
