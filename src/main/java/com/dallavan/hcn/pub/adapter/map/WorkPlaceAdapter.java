/*
 * Lists a doctor's workplaces, one DoctorOrgVo per row, showing the organisation's full name and
 * the department name in a single text view. Rows are inflated once and their views are cached in
 * a ViewHolder on the tag. The separator view in each row is hidden on the last one.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.DoctorOrgVo;

import java.util.List;

public class WorkPlaceAdapter extends BaseAdapter {
    public Context context;
    public List<DoctorOrgVo> doctorOrg;

    public WorkPlaceAdapter(Context context, List<DoctorOrgVo> doctorOrg) {
        this.context = context;
        this.doctorOrg = doctorOrg;
    }

    class ViewHolder {
        public View v_view;
        public TextView tv_textview;
    }

    @Override
    public int getCount() {
        return doctorOrg.size();
    }

    @Override
    public Object getItem(int i) {
        return doctorOrg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_workplace, null);
            viewHolder.v_view = view.findViewById(R.id.v_view);
            viewHolder.tv_textview = (TextView) view.findViewById(R.id.tv_textview);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Visibility is set on both branches because a recycled row may come from the last
        // position. With three items, positions 0 and 1 show the separator and position 2 hides
        // it.
        if (i == doctorOrg.size() - 1) {
            viewHolder.v_view.setVisibility(View.GONE);
        } else {
            viewHolder.v_view.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_textview.setText(doctorOrg.get(i).fullName + "   " + doctorOrg.get(i).deptName);

        return view;
    }
}
