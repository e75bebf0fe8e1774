/*
 * Search or category item that names an examine or an inspection by code and name, and is typed as
 * a CycloBaseVo.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查或检验项
 */
public class TestOrCheckItemVo extends CycloBaseVo {
    public String examineCode;
    public String examineName;
    public String inspectionName;
    public String inspectionCode;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
