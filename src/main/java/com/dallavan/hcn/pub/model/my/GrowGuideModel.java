/*
 * Holds paired guide and normal-range texts for BMI, weight and height, one public string for each
 * measure and kind.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowGuideModel extends AbsBaseVoSerializ {
    public String bmiGuide;//bmi指南
    public String bmiDevelopment; // bmi正常范围
    public String weightGuide;//体重指南
    public String weightDevelopment;//体重正常范围
    public String heightGuide; //身高指南
    public String heightDevelopment;//身高正常范围

    @Override
    public void buideJson(JSONObject jobj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
