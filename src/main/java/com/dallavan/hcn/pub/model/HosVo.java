/*
 * Hospital record with contact, location and classification fields; toJson writes nine of them
 * into a JSONObject.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**医院
 * */
public class HosVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    public String avatarField;
    public String address;
    public String contactNo;
    public String distance;
    /**
     * orgId and level start as empty strings, so unlike the other fields they still appear in
     * toJson output on a fresh object, since JSONObject.put drops null values.
     */
    public String orgId = "";
    public String fullName;
    public String nature;
    public String level = "";
    public String regPhone; //客服电话
    public String classify; //详细分类
    /**
     * longitude, latitude, medicalOrgId, classify and area are not written by toJson.
     */
    public String longitude;
    public String latitude;
    public String medicalOrgId;
    public String area; //区域

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orgId", orgId);
            json.put("fullName", fullName);
            json.put("nature", nature);
            json.put("level", level);
            json.put("avatarField", avatarField);
            json.put("address", address);
            json.put("contactNo", contactNo);
            json.put("regPhone", regPhone);
            json.put("distance", distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void buideJson(JSONObject json) {

    }

}
