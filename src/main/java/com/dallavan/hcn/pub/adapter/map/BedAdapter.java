/*
 * Backs a two-level expandable list of departments and their rooms. Each group is a BedDeptVo, and
 * its children are the BedDetailVo entries in its details list. A group row shows the department
 * name and bed totals summed over its children each time the row is drawn. A child row shows room
 * number, room type text resolved through ModelCache, fee and empty beds. refresh swaps the list
 * reference and redraws.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.BedDeptVo;
import com.dallavan.hcn.pub.model.app.map.BedDetailVo;

import java.util.List;

public class BedAdapter extends BaseExpandableListAdapter {
    /**
     * Public and replaced wholesale by refresh; every group's details list must be non-null, since
     * counts, children and group totals all dereference it.
     */
    public List<BedDeptVo> list;

    public BedAdapter(List<BedDeptVo> list) {
        this.list = list;
    }

    /**
     * Replaces the whole data set rather than merging it, then notifies the list so group and
     * child counts are read again.
     */
    public void refresh(List<BedDeptVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).details.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false to match, so the list does not
        // track rows across data changes by id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A group view is inflated once and its two text views are cached in the tag for reuse.
        ParentViewHolder holder;
        if (convertView == null) {
            holder = new ParentViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bed_parent, null);
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_count = (TextView) convertView
                    .findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        holder.tv_dept.setText(list.get(groupPosition).localDeptName);
        // Totals are recomputed on each bind from the children. For example, rooms with 2 of 4 and
        // 0 of 6 beds free give "余2/总计10".
        int emptyBeds = 0;
        int totalBeds = 0;
        for (int i = 0; i < list.get(groupPosition).details.size(); i++) {
            emptyBeds += list.get(groupPosition).details.get(i).emptyBeds;
            totalBeds += list.get(groupPosition).details.get(i).totalBeds;
        }
        holder.tv_count.setText("余" + emptyBeds + "/总计" + totalBeds);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bed_child,null);
            holder.tv_room_no = (TextView) convertView
                    .findViewById(R.id.tv_room_no);
            holder.tv_room_type = (TextView) convertView
                    .findViewById(R.id.tv_room_type);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child is read straight from the group's details list at the given indices, the same
        // lookup getChild uses.
        BedDetailVo vo = list.get(groupPosition).details.get(childPosition);
        holder.tv_room_no.setText(vo.roomNo);
        // roomType is a code that ModelCache maps to its display label.
        holder.tv_room_type.setText(ModelCache.getInstance().getRoomtTypeStr(
                vo.roomType));
        // The fee is concatenated as is after the currency sign, with no number formatting.
        holder.tv_price.setText("￥" + vo.fee);
        holder.tv_free.setText("空余" + vo.emptyBeds + "个床位");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows do not report child clicks as selections.
        return false;
    }

    /**
     * Static holder classes carry no reference to the adapter; each one is attached to its row
     * through setTag.
     */
    public static class ParentViewHolder {
        public TextView tv_dept;
        public TextView tv_count;
    }

    public static class ChildViewHolder {
        public TextView tv_room_no;
        public TextView tv_room_type;
        public TextView tv_price;
        public TextView tv_free;
    }
}
