/*
 * Screening category node that can hold child items and a group check flag.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 筛查分类的列表项
 */
public class SortListItemVo extends BaseVo {
    public String parentSort;
    public String sort;

    public String sortName;
    public List<SortListItemVo> list;

    public boolean isGroupChecked;

    public SortListItemVo() {
    }

    public SortListItemVo(String parentSort) {
        this.parentSort = parentSort;
    }

    /**
     * Equality and the hash both use parentSort alone, so items with equal parentSort, or with
     * both values null, match even when sort or sortName differ. Keep both methods in step.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortListItemVo that = (SortListItemVo) o;

        return !(parentSort != null ? !parentSort.equals(that.parentSort) : that.parentSort != null);

    }

    @Override
    public int hashCode() {
        return parentSort != null ? parentSort.hashCode() : 0;
    }
}
