/*
 * Renders a row of text labels taken from a Set of strings and marks one selected position with
 * orange text and a visible orange line, leaving the others black with the line hidden. Positions
 * follow the Set's iteration order. setSelectPosition moves the highlight and redraws all rows.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.Set;

public class GradeAdapter extends BaseAdapter {
    public Context context;
    public Set<String> set;

    /**
     * An index into the Set's iteration order; it starts at 0 unless the three-argument
     * constructor supplies a default.
     */
    public int selectPosition = 0;

    public GradeAdapter(Context context, Set<String> set) {
        this.context = context;
        this.set = set;
    }

    public GradeAdapter(Context context, Set<String> set, int defaultPosition) {
        this.context = context;
        this.set = set;
        selectPosition = defaultPosition;
    }

    /**
     * Setting a new position notifies the adapter so the old and new labels both repaint.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return set.size();
    }

    @Override
    public Object getItem(int position) {
        // Converts the Set to an array on each call, which costs time linear in its size. Position
        // n is the n-th element in iteration order, so indices hold only while the Set is
        // unchanged.
        return set.toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no holder is kept
        // and no state carries over from recycled rows.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_doctor_grade, null);
        TextView tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
        View view_line = convertView.findViewById(R.id.view_line);
        if (selectPosition == position) {
            view_line.setVisibility(View.VISIBLE);
            view_line.setBackgroundColor(context.getResources().getColor(R.color.orange));
            tv_dept.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so selected and unselected rows
            // lay out at the same height.
            view_line.setVisibility(View.INVISIBLE);
            tv_dept.setTextColor(context.getResources().getColor(R.color.black));
        }
        tv_dept.setText(String.valueOf(set.toArray()[position]));
        return convertView;
    }
}
