/*
 * Wraps one GroupItem that pairs group data with its child list, and forwards group and child
 * access to it.
 */
package com.dallavan.dischargemedication.expandable_adapter;

import java.util.List;

public class RecyclerViewData<G, C> {
    private GroupItem<G, C> groupItem;

    /**
     * Starts collapsed, since false is passed as the expand flag.
     */
    public RecyclerViewData(G groupData, List<C> childList) {
        this.groupItem = new GroupItem<>(groupData, childList, false);
    }

    public RecyclerViewData(G groupData, List<C> childList, boolean expand) {
        this.groupItem = new GroupItem<>(groupData, childList, expand);
    }

    public GroupItem<G, C> getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem<G, C> groupItem) {
        this.groupItem = groupItem;
    }

    public G getGroupData() {
        return groupItem.getGroupData();
    }

    /**
     * Removes only when a group item exists and hasChild reports true; otherwise the call does
     * nothing.
     */
    public void removeChild(int position) {
        if (groupItem != null && groupItem.hasChild()) {
            // position is an int, so List.remove(int) removes by index, not by element.
            groupItem.getChildList().remove(position);
        }
    }

    /**
     * Unlike removeChild, this has no null or hasChild check before indexing the child list.
     */
    public C getChild(int position) {
        return groupItem.getChildList().get(position);
    }
}
