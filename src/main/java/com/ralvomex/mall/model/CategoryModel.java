/*
 * Describes a category node with gc and uc ids and names, a selection flag and a list of child
 * nodes, so one model can hold a whole tree. Children are set either directly or from a JSON array
 * converted through JSONOpUtils.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class CategoryModel  implements Serializable{
    public long gcId;
    public String gcName;
    public boolean isSelect;
    public long ucId;
    public String ucName;
    private List<CategoryModel> childGcList;

    public List<CategoryModel> getChildGcList() {
        return childGcList;
    }

    /**
     * If conversion throws UnsupportedTypeException, the exception is printed and the child list
     * becomes null, replacing any earlier list.
     */
    public void setChildGcList(JSONArray arrays) {
        List<CategoryModel> albums = null;
        try {
            albums = JSONOpUtils.jsonToList(arrays,CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.childGcList = albums;
    }

    public void setChildGcList(List<CategoryModel> childGcList) {
        this.childGcList = childGcList;
    }

    public CategoryModel(long gcId, String gcName) {
        this.gcId = gcId;
        this.gcName = gcName;
    }

    public CategoryModel() {
    }

    /**
     * Equality and hashCode cover gcId, gcName and children only, so a model is one entry in hashed
     * collections whatever its selection state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryModel that = (CategoryModel) o;

        if (gcId != that.gcId) return false;
        if (gcName != null ? !gcName.equals(that.gcName) : that.gcName != null) return false;
        // List equality calls equals on each child, so the comparison walks the whole subtree.
        return childGcList != null ? childGcList.equals(that.childGcList) : that.childGcList == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit gcId into an int by XORing its high and low halves; for gcId 5 this
        // gives 5.
        int result = (int) (gcId ^ (gcId >>> 32));
        result = 31 * result + (gcName != null ? gcName.hashCode() : 0);
        result = 31 * result + (childGcList != null ? childGcList.hashCode() : 0);
        return result;
    }
}
