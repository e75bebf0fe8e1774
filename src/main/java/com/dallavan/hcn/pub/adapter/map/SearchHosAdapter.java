/*
 * Feeds a list widget with one row per HotHospitalVo from the list given to the constructor, which
 * the adapter keeps by reference. Each row is inflated from the hospital search layout the first
 * time it is needed. Its three text views are looked up once and kept in a holder stored as the
 * view's tag.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.List;

public class SearchHosAdapter extends BaseAdapter {

    public Context context;
    public List<HotHospitalVo> list;

    public SearchHosAdapter(Context context, List<HotHospitalVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class HospitalHolder {
        TextView tv_hospital;
        TextView tv_level;
        TextView tv_address;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HospitalHolder hospitalHolder;
        // A null view means no recycled row is available; otherwise the holder saved on the
        // recycled view's tag is reused instead of searching the layout again.
        if (view == null) {
            hospitalHolder = new HospitalHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_hospital, null);
            hospitalHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            hospitalHolder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
            hospitalHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
            view.setTag(hospitalHolder);
        } else {
            hospitalHolder = (HospitalHolder) view.getTag();
        }

        return view;
    }
}
