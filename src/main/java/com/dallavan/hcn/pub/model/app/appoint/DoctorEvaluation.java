/*
 * Pairs a doctor id with a float average rating, extending AbsBaseVoSerializ.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEvaluation extends AbsBaseVoSerializ {
    public String doctorId;
    public float avglevel;

    /**
     * buideJson leaves the fields untouched and toJson yields null, so any caller of toJson must
     * handle a null result.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
