/*
 * Shows each DeptModelVo's regDeptName in one row, reading the list that was passed in. No method
 * here calls notifyDataSetChanged, so a caller that changes that list must call it itself.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.List;

/**
 * Adapter for department search rows (the department section of the combined search screen);
 * like SearchHosAdapter it holds the list by reference.
 */
public class SearchDeptAdapter extends BaseAdapter {

    public Context context;
    public List<DeptModelVo> list;

    public SearchDeptAdapter(Context context, List<DeptModelVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must not be null, because getCount calls size() on it directly.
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated only when no recycled view is offered. A reused row just has its
            // tv_dept text replaced.
            view = LayoutInflater.from(context).inflate(R.layout.item_search_dept, null);
        }
        ((TextView) view.findViewById(R.id.tv_dept)).setText(list.get(i).regDeptName);
        return view;
    }
}
