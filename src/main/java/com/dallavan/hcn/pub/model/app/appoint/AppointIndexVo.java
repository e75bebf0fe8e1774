/*
 * Home-page data: a name, a completion marker, the current sign record, and lists of family
 * members and doctors.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页家庭成员 家庭医生新签约【nop】
 */
public class AppointIndexVo extends AbsBaseVoSerializ {

    public String name;
    /**
     * iscompleted is a String flag, so compare it by value rather than as a boolean.
     */
    public String iscompleted;
    public SignVo sign;
    public ArrayList<FamilyVo> family;
    public ArrayList<DoctorVo> doctors;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
