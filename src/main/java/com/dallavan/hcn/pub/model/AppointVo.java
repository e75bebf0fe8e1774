/*
 * Groups patient, card, organization, department and doctor details with query time, return URL,
 * token and type, used as the in and out parameters of an appointment exchange.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入参数
 * */
public class AppointVo extends AbsBaseVoSerializ{
    /**
     * Every field is a String, including dates and codes such as birthday, sex and card_type, so
     * no format or range is enforced here.
     */
    public String birthday;
    public String card_number;
    public String card_type;
    public String dept_id;
    public String dept_name;
    public String doc_id;
    public String doc_name;
    public String his_mem_id;
    public String org_id;
    public String org_name;
    public String pati_name;
    public String phone;
    public String query_time;
    public String return_url;
    public String sex;
    public String token;
    public String type;
    public String user;
    public String yb_card;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
