/*
 * Holds one group of an expandable list: the group value, its children and whether it is expanded;
 * isParent always returns true.
 */
package com.dallavan.dischargemedication.expandable_adapter;

import java.util.List;

/**
 * 可展开列表的一组：组数据、子项列表与展开状态
 */
public class GroupItem<G, C> extends BaseItem {
    private G groupData;
    private List<C> childList;
    private boolean expand;

    public GroupItem(G groupData, List<C> childList, boolean expand) {
        this.groupData = groupData;
        this.childList = childList;
        this.expand = expand;
    }

    public G getGroupData() {
        return groupData;
    }

    public List<C> getChildList() {
        return childList;
    }

    public boolean hasChild() {
        // A null list and an empty list both count as having no children.
        return childList != null && !childList.isEmpty();
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public boolean isExpand() {
        return expand;
    }
}
