/*
 * Supplies clinical path names to a search-box list, one row per ClinicalPathVo in the
 * layout_appoint_dept_item layout. The data list grows through addData and empties through clear,
 * and each call triggers a redraw. getView recycles rows through a ViewHolder tag and shows a
 * divider unless search mode is on. filter is required by SearchAdapter and does nothing here.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;

import java.util.ArrayList;
import java.util.List;

public class CycloClinicalPathAdapter extends SearchAdapter {
    public Context context;
    public List<ClinicalPathVo> data;
    private int padding10;
    private boolean isSearch;

    public CycloClinicalPathAdapter(Context context, List<ClinicalPathVo> data) {
        this.context = context;
        this.data = data;
        // A null list becomes an empty ArrayList so later calls never see null. A given list is
        // kept itself, so addData and clear also change the caller's list.
        if (this.data == null) {
            this.data = new ArrayList<ClinicalPathVo>();
        }
        // Read once here and reused for the padding of each new row.
        padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Appends the entries; a null argument adds nothing but still triggers a redraw.
     */
    public void addData(List<ClinicalPathVo> data) {
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ClinicalPathVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (null == convertView) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.layout_appoint_dept_item, null);

            holder.menuText = (TextView) v.findViewById(R.id.menuText);
            holder.v_divider = (TextView) v.findViewById(R.id.v_divider);

            // Left padding is twice padding10 and right padding is padding10, e.g. 20 and 10 if
            // padding10 is 10 pixels. Set only on inflation, since recycled rows keep it.
            holder.menuText.setPadding(padding10*2, 0, padding10, 0);

            v.setTag(holder);

            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        ClinicalPathVo vo = getItem(position);

        // In search mode the divider's visibility is left as it already is.
        if (!isSearch)
            holder.v_divider.setVisibility(View.VISIBLE);

        holder.menuText.setText(vo.clinicalPathName);

        return v;
    }

    @Override
    public void filter(String query) {
    }

    public class ViewHolder {
        public TextView menuText;
        public TextView v_divider;
    }
}
