/*
 * Holds one satisfaction review of a visit: ids, the patient's sex code, three integer scores,
 * free text, the doctor, organization and department names, a long workdate and an int status.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfiedVo extends AbsBaseVoSerializ {
    public String eid;
    public String uid;
    public String yyid;
    public int sexcode;
    public int effect;
    public int attitude;
    public int love;
    public String content;
    public String doctorname;
    public String orgname;
    public String deptname;
    public long workdate;
    public String professionaltitle;
    public String header;
    public int status;

    /**
     * As in the other AbsBaseVoSerializ types here, buideJson ignores its input and toJson returns
     * null.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
