/*
 * One bookable time slot: serial number, workId (also carried by Schedule), begin and end times,
 * left and total numbers, and the fee as a double; toJson returns null.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDetailBean extends AbsBaseVoSerializ {
    public String serialNumber;
    public String workId;
    public String beginTime;
    public String endTime;
    public int leftNumber;
    public int totalNumber;
    public double regFee;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
