/*
 * Carries a flag on whether personal details were filled in, plus lists of DoctorVo and MyFamilyVo
 * records, all as public fields without accessors.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访预约
 * */
public class AppointIndexVo extends AbsBaseVoSerializ{

    /**
     非必填	string	是否填写个人信息 1是 2否
     */
    public String iscompleted;

    public ArrayList<DoctorVo> doctors;

    public ArrayList<MyFamilyVo> family;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
