/*
 * One group of a grouped list, flattened into rows where row 0 is the group name and rows 1 to n
 * are its items, so every position is one more than the item's index.
 */
package com.selsalor.excalibur.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的一组：组名作为第0行，其后是该组的各行
 */
public class LSeaCategory {

    private String mCategoryName;
    private List<String> mCategoryItem = new ArrayList<String>();

    public LSeaCategory(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public void addItem(String item) {
        mCategoryItem.add(item);
    }

    //删除一行，position含组名行
    public void delItem(int position) {
        // With 3 items, delItem(3) removes item index 2, while positions 0 and 4 do nothing.
        if (position > 0 && position <= mCategoryItem.size()) {
            mCategoryItem.remove(position - 1);
        }
    }

    /**
     * 取一行：第0行为组名
     */
    public String getItem(int position) {
        if (position == 0) {
            return mCategoryName;
        }
        // Positions past getItemCount() - 1 throw IndexOutOfBoundsException.
        return mCategoryItem.get(position - 1);
    }

    /**
     * 行数，含组名行
     */
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
