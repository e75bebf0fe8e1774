/*
 * Wraps one list of strings, nonExistentList. The getter returns the stored ArrayList itself, so
 * edits made through it change this object.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

public class RepeatDrugListVo extends BaseVo {
    private ArrayList<String> nonExistentList;

    public ArrayList<String> getNonExistentList() {
        return nonExistentList;
    }

    public void setNonExistentList(ArrayList<String> nonExistentList) {
        this.nonExistentList = nonExistentList;
    }
}
