package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The left list of departments (or crowds) beside a list of diseases or clinical paths; one row is
 * the current one (index 0 at first) and is drawn selected.
 */
public class CycloSpecalityAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpecialistVo> data;
    /**
     * Index into data of the selected row. It starts at 0, so the first department is drawn
     * selected before any tap.
     */
    private int currIndex = 0;

    public CycloSpecalityAdapter(Context context, List<SpecialistVo> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<SpecialistVo>() : data;
    }

    public void addData(List<SpecialistVo> more) {
        if (more != null) {
            // Appends to the same list object the caller passed in. A null page adds nothing but
            // still redraws.
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /** Makes the row at position the current one. */
    public void changeState(int position) {
        // Not range-checked. An index outside the list selects no row, and getCurrentVo then
        // returns null.
        currIndex = position;
        notifyDataSetChanged();
    }

    /** The current row's department; null while the list is empty. */
    public SpecialistVo getCurrentVo() {
        // Also null for an out-of-range index set through changeState.
        return currIndex >= 0 && currIndex < data.size() ? data.get(currIndex) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SpecialistVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_speciality, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(getItem(position).specialistName);
        // Background and text colour are set in both states because a recycled row may carry the
        // other state.
        boolean selected = position == currIndex;
        convertView.setSelected(selected);
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.bg));
        tv_name.setTextColor(context.getResources().getColor(selected ? R.color.colorPrimaryDark : R.color.black_text));
        return convertView;
    }
}
