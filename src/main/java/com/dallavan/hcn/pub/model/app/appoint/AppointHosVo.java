/*
 * Holds a list of HosVo entries and an int type, used for the district-level query scope.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.List;

import org.json.JSONObject;

/**
 * 预约挂号-查询范围-- 区县
 */
public class AppointHosVo extends AbsBaseVoSerializ{
	/**
	 * Version stamp that Java serialization checks when it reads an instance back.
	 */
	private static final long serialVersionUID = 1L;

    public List<HosVo> list;
    public int type;


	/**
	 * This override declares no JSONException, which Java allows because an override may narrow
	 * its throws clause.
	 */
	@Override
    public void buideJson(JSONObject json) {
        
    }

    @Override
    public JSONObject toJson() {
	    return null;
    }

}
