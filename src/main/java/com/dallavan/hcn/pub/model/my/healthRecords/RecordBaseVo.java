/*
 * Groups a patient's health records by year: one patient id plus a list of RecordYearItemVo, where
 * each year holds its RecordSubItemVo entries.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//获取全部的患者健康
public class RecordBaseVo extends AbsBaseVoSerializ{
    public String mpiid;
    public List<RecordYearItemVo> yearData;
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
