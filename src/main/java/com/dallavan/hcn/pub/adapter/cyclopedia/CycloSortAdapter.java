/*
 * Backs a two-level expandable list from one list of SortListItemVo, where each top item is a
 * group and its own list field supplies the children. Counts and lookups read straight through to
 * that list, which the adapter keeps by reference, so the caller's changes show after a notify. A
 * group view takes its arrow angle from the item's isGroupChecked flag, not from the isExpanded
 * value the list passes in, so the caller must keep that flag up to date.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.SortListItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the test (type 0) or check (type 1) encyclopedia: top categories as groups,
 * their sub-categories as children. A group's arrow turns while it is open (isGroupChecked).
 */
public class CycloSortAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<SortListItemVo> groups;

    public CycloSortAdapter(Context context, List<SortListItemVo> groups, int type) {
        this.context = context;
        // A null list becomes an empty one, so getGroupCount returns 0 instead of failing.
        this.groups = groups == null ? new ArrayList<SortListItemVo>() : groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children, so the list view has no child
        // position to ask getChild for.
        List<SortListItemVo> children = groups.get(groupPosition).list;
        return children == null ? 0 : children.size();
    }

    @Override
    public SortListItemVo getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public SortListItemVo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and with hasStableIds false they name a row only in the current
        // order; child ids repeat across groups.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_sort_group, parent, false);
        }
        SortListItemVo group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.sortName);
        ImageView iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        // The rotation is set in both directions because convertView may be a recycled row that
        // was turned. A checked group's arrow is drawn at 90 degrees and any other at 0.
        iv_arrow.setRotation(group.isGroupChecked ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_sort_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getChild(groupPosition, childPosition).sortName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
