/*
 * A department list adapter whose behaviour is chosen by the int type given at construction. The
 * parity of type sets the row style. Even types are centred and highlight the row at currIndex;
 * odd types are left-padded and may show a divider. The value of type picks which DeptModelVo
 * field is the label and whether rows take clicks. currIndex is changed through changeState and
 * reset to 0 by addData. Type 1 rows in search mode call AppointByDeptActivity.searchClick, and
 * type 7 rows call DeptSearchActivity.searchClick, so for those types the context must be that
 * activity. filter does nothing.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.queue.DeptSearchActivity;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室适配器
 */
public class AppointDeptAdapter extends SearchAdapter {
    public List<DeptModelVo> data;
    /**
     * The row highlighted for even types; it starts at 0, so the first row is highlighted by
     * default.
     */
    private int currIndex;
    public Context context;
    /**
     * Changes the divider and the type 1 click behaviour. setSearch does not redraw, so it should
     * be set before rows are bound.
     */
    private boolean isSearch;
    /**
     * Read once from resources. Odd types use twice this value as the left padding of the label.
     */
    private int padding10;

    private int type;

    public AppointDeptAdapter(Context context, List<DeptModelVo> data,
                              int type) {
        super();
        this.context = context;
        this.data = data;
        this.type = type;
        // A null list becomes an empty one so getCount and addData can work on it.
        if (this.data == null)
            this.data = new ArrayList<>();
        padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    /**
     * Copies into the existing list object rather than replacing it. currIndex goes back to 0 only
     * when a non-null list is given; null keeps the old index on an emptied list.
     */
    public void addData(List<DeptModelVo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
            currIndex = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list but leaves currIndex as it was.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView menuText;
        public TextView v_divider;
        public View v_left;
        public RelativeLayout lay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_item, null);
            holder.menuText = (TextView) convertView
                    .findViewById(R.id.menuText);
            holder.v_divider = (TextView) convertView
                    .findViewById(R.id.v_divider);
            holder.v_left = convertView
                    .findViewById(R.id.v_left);
            holder.lay = (RelativeLayout) convertView
                    .findViewById(R.id.lay);
            // Gravity and padding are set only at inflation; this works because type is fixed for
            // the adapter. In Java a negative type gives a negative remainder, for example -1 % 2
            // is -1, so neither branch runs.
            if (type % 2 == 0) {
                holder.menuText.setGravity(Gravity.CENTER);
            } else if (type % 2 == 1) {
                holder.menuText.setPadding(padding10 * 2, 0, 0, 0);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeptModelVo item = getItem(position);

        // For even types, the row at currIndex gets the highlight text colour, a white background
        // and the left marker. For example, with currIndex 2, row 2 is marked and every other row
        // gets bg_select with the marker hidden.
        if (type % 2 == 0) {
            if (currIndex == position) {
                holder.menuText.setTextColor(Color.parseColor("#35b46f"));
                convertView.setBackgroundResource(R.color.white);
                holder.v_left.setVisibility(View.VISIBLE);
            } else {
                holder.menuText.setTextColor(Color.parseColor("#333333"));
                holder.v_left.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.bg_select);
            }
        } else {
            // The divider is shown only outside search mode and is never hidden in this branch, so
            // a recycled row keeps whatever visibility it had.
            if (!isSearch) {
                holder.v_divider.setVisibility(View.VISIBLE);
            }
            holder.v_left.setVisibility(View.GONE);
        }
        // Types 0 and 1, and any negative type, use stardardDeptName. Only type 1 in search mode
        // gets a click handler here.
        if (type < 2) {
            holder.menuText.setText(item.stardardDeptName);
            if (type == 1 && isSearch) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AppointByDeptActivity) context).searchClick(item);
                    }
                });
            }
        } else if (type == 2) {
            holder.menuText.setText(item.name);
        } else if (type == 3) {
            // Type 3 stores queueFlag in the label's tag so that code reading the row later can
            // get it back.
            holder.menuText.setTag(item.queueFlag);
            holder.menuText.setText(item.regDeptName);
        } else if (type == 5) {
            holder.menuText.setText(item.departmentName);
        } else if (type == 7) {
            holder.menuText.setText(item.departmentName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the department name and id into the reg fields before handing the
                    // item over, so the activity receives them filled. This changes the shared
                    // item in place.
                    item.regDeptName = item.departmentName;
                    item.regDeptId = item.departmentId;
                    ((DeptSearchActivity) context).searchClick(item);
                }
            });
        }
        return convertView;
    }

    /**
     * Skips the redraw when the index has not changed.
     */
    public void changeState(int currIndex) {
        if (this.currIndex == currIndex)
            return;
        this.currIndex = currIndex;
        notifyDataSetChanged();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    public void filter(String s) {

    }
}
