/*
 * Lists a user's past body test records, one row each with title, shortened record date and a
 * source marker. Rows are recycled through a ViewHolder kept in the tag. Tapping a row opens
 * BodyTestResultActivity for that record. refresh swaps the whole list and redraws, so later binds
 * and clicks read the new list.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.body.BodyTestResultActivity;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestHistoryVo;

import java.util.List;

/**
 * 用户体质测试结果
 */
public class BodyTestHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<BodyTestHistoryVo> list;

    public BodyTestHistoryAdapter(Context context, List<BodyTestHistoryVo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and asks the view to redraw; the old list is no longer read.
     */
    public void refresh(List<BodyTestHistoryVo> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // Inflates only when there is no recycled row; otherwise the holder from the tag is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_body_test_history, null);

            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_date = (TextView) v.findViewById(R.id.tv_time);
            holder.tv_source = (TextView) v.findViewById(R.id.tv_source);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        holder.tv_name.setText(list.get(position).title);
        if (!StringUtils.isEmpty(list.get(position).recordDate)) {
            // A date of at least 10 characters is cut to its first 10, e.g. a 19-character value
            // keeps characters 0 to 9; shorter values show nothing.
            if (list.get(position).recordDate.length() > 9) {
                holder.tv_date.setText(list.get(position).recordDate.substring(0, 10));
            } else {
                holder.tv_date.setText("");
            }
        } else {
            holder.tv_date.setText("");
        }
        // The source label is shown only when the record names a doctor, and hidden again on
        // recycled rows that do not.
        if (!StringUtils.isEmpty(list.get(position).recordDoctor)) {
            holder.tv_source.setVisibility(View.VISIBLE);
        } else {
            holder.tv_source.setVisibility(View.GONE);
        }

        // The listener reads list.get(position) when tapped, so it uses whatever list refresh has
        // installed by then. The result screen receives type 1 and the record id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BodyTestResultActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("recordId", list.get(position).recordId);
                context.startActivity(intent);
            }
        });

        return v;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_date;
        TextView tv_source;
    }
}
