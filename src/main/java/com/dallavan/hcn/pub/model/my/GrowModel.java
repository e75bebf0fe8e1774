/*
 * Groups one GrowGuideModel with a list of GrowValueModel measurements; both stay null until
 * assigned.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowModel extends AbsBaseVoSerializ{
    public GrowGuideModel guide;
    public ArrayList<GrowValueModel> list;

    @Override
    public void buideJson(JSONObject jobj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
