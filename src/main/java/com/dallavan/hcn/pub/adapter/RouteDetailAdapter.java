/*
 * Renders an ordered list of route stop names as a vertical timeline in a ListView. Callers set
 * the rows with addData, append rows with addMoreData or drop one with remove, and each of these
 * calls notifyDataSetChanged so the list rebinds. getView styles each row by its position. The
 * first stop gets a large point with the start label and a visible connector line, and the last
 * gets a large point with the end label and a hidden line. Every stop in between gets a small
 * blank point.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null so getCount works before any data is set.
     */
    private List<String> dataList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;

    public RouteDetailAdapter(Context context) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 加载数据
     *
     * @param list
     */
    public void addData(List<String> list) {
        if (list != null) {
            // The caller's list itself becomes the backing list, so later addMoreData or remove
            // calls change that same list object.
            dataList = list;
        } else {
            // A null argument clears the rows instead of leaving dataList null, which keeps
            // getCount and getView from failing.
            dataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     *
     * @param list
     */
    public void addMoreData(List<String> list) {
        if (list != null) {
            // Appends to the current backing list; a null list adds nothing but still triggers a
            // redraw.
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除指定项
     *
     * @param position
     */
    public void remove(int position) {
        // position must be in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException.
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever remove or addData changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates and caches its three views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.seek_routeitem, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(dataList.get(position));

        // Every branch resets size, text, background and line visibility, because a recycled row
        // still carries the styling of the position it showed before. With a single stop, position
        // 0 is also the last, and this first branch wins, so that row keeps its line visible.
        if (position == 0) {
            // The cast assumes tv_point sits directly inside a LinearLayout in seek_routeitem.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            holder.tv_point.setLayoutParams(params);
            holder.tv_point.setText("起");
            holder.tv_point.setBackgroundResource(R.drawable.green_oval);
            holder.tv_line.setVisibility(View.VISIBLE);
        } else if (position == dataList.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            holder.tv_point.setLayoutParams(params);
            holder.tv_point.setText("终");
            holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
            // INVISIBLE keeps the line's space in the layout while hiding the connector below the
            // final stop.
            holder.tv_line.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(R.dimen.small_point);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.small_point);
            holder.tv_point.setLayoutParams(params);
            holder.tv_point.setText("");
            holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
            holder.tv_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 截取前20个字符
     */
    public static String text(String str) {
        // Cuts to at most 20 characters: a 25-character string returns its first 20, a
        // 20-character one comes back whole, and null becomes an empty string.
        if (str == null) {
            return "";
        } else if (str.length() > 19) {
            return str.substring(0, 20);
        } else {
            return str;
        }
    }

    public static class ViewHolder {
        public TextView text, tv_point, tv_line;
    }
}
