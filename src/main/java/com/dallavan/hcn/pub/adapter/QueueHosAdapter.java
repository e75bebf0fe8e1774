/*
 * Shows hospitals as one text row each, labelled with HosVo.fullName, inside a searchable list.
 * addData swaps in a copy of the given list and clear empties it, and both refresh the view;
 * getView reuses rows through a ViewHolder stored in the view tag.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;
import java.util.List;

public class QueueHosAdapter extends SearchAdapter {
    /**
     * Public, and addData replaces it with a new list, so a reference taken before that call stops
     * reflecting what the adapter shows.
     */
    public List<HosVo> datas = new ArrayList<>();

    private Context context;

    public void addData(ArrayList<HosVo> list) {
        // The old list is emptied first; with null input nothing is copied and no rows show, while
        // a non-null list is copied, so later changes by the caller do not reach the adapter.
        datas.clear();
        if (list != null) {
            datas = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public QueueHosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public HosVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Inflates without a parent and caches tv_name on the tag; recycled rows reuse the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_queue_hos_item, null);
            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final HosVo item = getItem(position);
        holder.tv_name.setText(item.fullName);


        return view;
    }

    @Override
    public void filter(String constraint) {

    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
