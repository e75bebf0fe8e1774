/*
 * One year's group of a patient's health records, listed under RecordBaseVo and holding
 * RecordSubItemVo entries; this class only stores the hasmore and hasLoad flags and never sets or
 * reads them.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordYearItemVo extends AbsBaseVoSerializ{
    public boolean hasmore;
    public String mpiid;
    public String year;
    public List<RecordSubItemVo> record;
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
    public boolean hasLoad;
}
