/*
 * Feeds an expandable list in which each heading from parentList has one child, the childList
 * entry at the same index, so the two lists must stay aligned. Group rows show the heading and an
 * arrow that reflects the expansion state. Child rows pass their text to MyTextSpan with a click
 * callback that parses the clicked id as JSON inside a try block. refresh replaces both lists at
 * once and redraws.
 */
package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.List;

public class ExpandableDrugDetailAdapter1 extends BaseExpandableListAdapter {
    public Context context;
    public List<String> parentList;
    public List<String> childList;

    public ExpandableDrugDetailAdapter1(Context context, List<String> parentList, List<String> childList) {
        this.context = context;
        this.parentList = parentList;
        this.childList = childList;
    }

    /**
     * Both lists change together because a child is found by its group's index in childList.
     */
    public void refresh(List<String> parentList, List<String> childList) {
        this.parentList = parentList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group index alone picks the text; with one child per group, childPosition is always
        // 0 here.
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child positions, so with one child every id is 0, and hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        ViewHolderGroup holderGroup = null;
        // A new group row is inflated only when there is no recycled view; otherwise the tag
        // returns the holder.
        if (view == null) {
            holderGroup = new ViewHolderGroup();
            view = LayoutInflater.from(context).inflate(R.layout.item_drug_group, null);
            holderGroup.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holderGroup.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) view.getTag();
        }
        holderGroup.tv_name.setText(parentList.get(groupPosition));
        // Set on every bind because a recycled group view may carry the other arrow.
        if (isExpanded) {
            holderGroup.iv_arrow.setImageResource(R.drawable.arrow_gray_up);
        } else {
            holderGroup.iv_arrow.setImageResource(R.drawable.arrow_gray_down);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolderChild holderChild = null;
        if (view == null) {
            holderChild = new ViewHolderChild();
            view = LayoutInflater.from(context).inflate(R.layout.item_drug_child, null);
            holderChild.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) view.getTag();
        }
        // No children at all gives one placeholder; a null, empty or literal null entry gives
        // another.
        if (childList.size() > 0) {
            final String text = childList.get(groupPosition);
            // Only usable text reaches MyTextSpan; the placeholders are plain setText calls.
            if (text != null && !text.equals("") && !text.equals("null")) {
                new MyTextSpan(holderChild.tv_name, text) {
                    @Override
                    public void click(String id) {
                        // A malformed id string throws inside parseObject and is only printed, so
                        // the click cannot crash the list.
                        try {
                            JSONObject json = JSON.parseObject(id);
                            switch (json.getIntValue("type")) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                holderChild.tv_name.setText("暂无说明");
            }
        } else {
            holderChild.tv_name.setText("暂未说明");
        }

        return view;
    }

    class ViewHolderGroup {
        TextView tv_name;
        ImageView iv_arrow;
    }

    class ViewHolderChild {
        TextView tv_name;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected through the list.
        return false;
    }
}
