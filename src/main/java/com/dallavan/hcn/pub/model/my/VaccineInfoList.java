/*
 * Groups VaccineInfo entries under one vaccination target string.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {

    public String target;       //接种对象
    public ArrayList<VaccineInfo> list;

    /**
     * Leaves both target and list null.
     */
    public VaccineInfoList() {
    }

    /**
     * Sets target and starts an empty list.
     */
    public VaccineInfoList(String target) {
        this.target = target;
        list = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses target alone, not list contents, so contains or indexOf find a group by
        // target. o must be a VaccineInfoList and target must be non-null.
        return target.equals(((VaccineInfoList) o).target);
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
