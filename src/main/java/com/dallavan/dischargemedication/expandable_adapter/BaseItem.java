/*
 * Abstract list item that reports two flags: whether it is a parent and whether it is expanded.
 */
package com.dallavan.dischargemedication.expandable_adapter;

public abstract class BaseItem {
    public abstract boolean isParent();

    public abstract boolean isExpand();
}
