/*
 * Supplies a list of HotDoctorVo to a search-results list with item_search_doctor rows. getView
 * creates or reuses a holder with five text views and returns the row. It writes no item fields
 * into those views here. getCount and getItem read docList directly by position.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;

import java.util.List;

public class SearchDocAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and read on every call; there is no refresh method, so a caller who replaces or
     * changes it must call notifyDataSetChanged itself.
     */
    public List<HotDoctorVo> docList;

    public SearchDocAdapter(Context context, List<HotDoctorVo> docList) {
        this.context = context;
        this.docList = docList;
    }

    @Override
    public int getCount() {
        return docList.size();
    }

    @Override
    public Object getItem(int position) {
        return docList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up all five text views once and stores them in the tag; a recycled row
        // reads the holder back from there.
        DoctorHolder holder;
        if(convertView == null){
            holder = new DoctorHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_doctor,null);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_level = (TextView)convertView.findViewById(R.id.tv_level);
            holder.tv_dept = (TextView)convertView.findViewById(R.id.tv_dept);
            holder.tv_hospital = (TextView)convertView.findViewById(R.id.tv_hospital);
            holder.tv_expert = (TextView)convertView.findViewById(R.id.tv_expert);
            convertView.setTag(holder);
        }else{
            holder = (DoctorHolder)convertView.getTag();
        }
        return convertView;
    }

    /**
     * Holds the five text views of one search result row, attached to that row through setTag.
     */
    class DoctorHolder{
        TextView tv_name;
        TextView tv_level;
        TextView tv_dept;
        TextView tv_hospital;
        TextView tv_expert;
    }
}
