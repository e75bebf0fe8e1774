/*
 * Carries whether an evaluation was made, a list of impression strings and an int count; count is
 * stored on its own and is not derived from impressList here.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionVo extends AbsBaseVoSerializ {
    public boolean isEvaluated;
    public ArrayList<String> impressList;
    public int count;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
