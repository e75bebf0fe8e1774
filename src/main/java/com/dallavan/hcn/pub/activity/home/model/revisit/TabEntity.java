/*
 * Adapts a title and two icon resource ids to the CustomTabEntity interface that the tab layout
 * reads. The fields are public and mutable, and each getter returns the current field, so changing
 * a field after construction changes what the tab reports.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 一个标签（CommonTabLayout 的 tab）：标题和选中/未选中图标（0 表示无图标）。
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    /**
     * Pass 0 for either icon when the tab has none.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
