/*
 * Average evaluation for one doctor, keyed by doctorId. avglevel is an int and reads 0 until set.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生平均评价
 */
public class AppointEvaluateVo extends AbsBaseVoSerializ {
    public String doctorId;
    public int avglevel;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
