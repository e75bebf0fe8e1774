/*
 * Binds a list of AntiDetailVo entries to rows that each show a name and a result. The result is
 * coloured by which of four keywords its text contains. Rows are recycled through a ViewHolder
 * stored as the view tag. Each row keeps the result view's colour from inflation so every rebind
 * can restore it. BioAdapter builds one of these for each of its rows to fill a nested list.
 */
package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.report.AntiDetailVo;

import java.util.List;

public class AntiAdapter extends BaseAdapter {
    public Context context;
    public List<AntiDetailVo> list;

    public AntiAdapter(Context context, List<AntiDetailVo> list) {
        this.context = context;
        this.list = list;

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
        // Ids are only positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder set as
        // the tag gives back the same child views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anti, null);
            holder.tv_anti_name = (TextView) convertView.findViewById(R.id.tv_anti_name);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            // Read once at inflation, before any colouring, so it holds the layout's own colour;
            // later binds reset to it, otherwise a recycled row would keep the previous row's
            // keyword colour.
            holder.defaultResultColor = holder.tv_result.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_anti_name.setText(list.get(position).antiName);
        // A null result shows empty text in the layout's original colour.
        holder.tv_result.setText("");
        holder.tv_result.setTextColor(holder.defaultResultColor);
        if(list.get(position).antiResult!=null){
            holder.tv_result.setText(list.get(position).antiResult);
            // Checks run in this order, so a result containing both 敏感 and 耐药 gets the first
            // colour; a result matching none keeps the layout's original colour.
            if(list.get(position).antiResult.contains("敏感")){
                holder.tv_result.setTextColor(Color.parseColor("#fc9826"));
            }else if(list.get(position).antiResult.contains("耐药")){
                holder.tv_result.setTextColor(Color.parseColor("#68cd6f"));
            }else if(list.get(position).antiResult.contains("阴性")){
                holder.tv_result.setTextColor(Color.parseColor("#fc9826"));
            }else if(list.get(position).antiResult.contains("阳性")){
                holder.tv_result.setTextColor(Color.parseColor("#68cd6f"));
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_anti_name;
        TextView tv_result;
        ColorStateList defaultResultColor;
    }
}
