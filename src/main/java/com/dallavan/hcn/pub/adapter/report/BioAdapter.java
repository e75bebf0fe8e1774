/*
 * Shows one row per BioDetailVo with its name, a quantity string joined to its unit, and a nested
 * ListView of that entry's antiDetails rendered by AntiAdapter. Rows are recycled through a
 * ViewHolder held in the view tag. The nested adapter is built anew on every bind, so the nested
 * list always matches the current position.
 */
package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.report.BioDetailVo;

import java.util.List;

public class BioAdapter extends BaseAdapter {
    public Context context;
    public List<BioDetailVo> list;

    public BioAdapter(Context context, List<BioDetailVo> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bio, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.lv_anti = (ListView) convertView.findViewById(R.id.lv_anti);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).bioName);
        // With a non-empty unit the two are joined without a space, so quantity "3" and unit "mg"
        // show as "3mg"; otherwise the quantity is shown alone.
        if (!StringUtil.isEmpty(list.get(position).bioUnit)) {
            holder.tv_sum.setText(list.get(position).bioQuantity + list.get(position).bioUnit);
        } else {
            holder.tv_sum.setText(list.get(position).bioQuantity);
        }
        // A fresh AntiAdapter replaces the one left on a recycled row, so the nested list never
        // shows a previous position's items.
        AntiAdapter antiAdapter = new AntiAdapter(context, list.get(position).antiDetails);
        holder.lv_anti.setAdapter(antiAdapter);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_sum;
        ListView lv_anti;
    }
}
