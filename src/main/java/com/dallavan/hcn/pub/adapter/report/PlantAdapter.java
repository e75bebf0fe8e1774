/*
 * Binds a list of PlantDetailVo entries to rows that show the lab name as title, the result and
 * the result type, with no formatting or click handling. Rows are recycled through a ViewHolder
 * kept in the view tag. Every bind overwrites all three texts, so nothing from a recycled row
 * remains.
 */
package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.report.PlantDetailVo;

import java.util.List;

public class PlantAdapter extends BaseAdapter {
    public Context context;
    public List<PlantDetailVo> list;

    public PlantAdapter(Context context, List<PlantDetailVo> list) {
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups happen only for a fresh row; a recycled row's holder comes
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plant, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_result.setText(list.get(position).plantResult);
        holder.tv_title.setText(list.get(position).labName);
        holder.tv_type.setText(list.get(position).resultType);

        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_result;
        TextView tv_type;
    }
}
