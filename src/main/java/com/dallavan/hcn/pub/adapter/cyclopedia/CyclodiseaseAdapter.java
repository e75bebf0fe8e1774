/*
 * Shows one DiseaseVo name per row from a list kept by reference. addData appends to it and clear
 * empties it, both in place, so the caller's own list changes too, and each of them then redraws.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;

import java.util.ArrayList;
import java.util.List;

/** The common diseases of the current department or crowd, one name a row. */
public class CyclodiseaseAdapter extends BaseAdapter {
    private final Context context;
    private final List<DiseaseVo> data;

    public CyclodiseaseAdapter(Context context, List<DiseaseVo> data) {
        this.context = context;
        // A null list becomes an empty list owned by the adapter, so addData and clear always have
        // a list to work on.
        this.data = data == null ? new ArrayList<DiseaseVo>() : data;
    }

    public void addData(List<DiseaseVo> more) {
        if (more != null) {
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DiseaseVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search, parent, false);
        }
        // hotDisName wins whenever it has text. TextUtils.isEmpty treats null and an empty string
        // alike, so either one falls back to diseaseEntityName.
        DiseaseVo vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                TextUtils.isEmpty(vo.hotDisName) ? vo.diseaseEntityName : vo.hotDisName);
        return convertView;
    }
}
