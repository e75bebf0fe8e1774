/*
 * One growth measurement by month and sex. The three chart getters return the stored weight or
 * height unchanged, with no conversion.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowValueModel extends AbsBaseVoSerializ {
    public float height;
    public float weight;
    public int month;
    public int sex;//性别

    @Override
    public void buideJson(JSONObject jobj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public float getWfa() {//体质量-年龄
        return weight;
    }

    public float getHfa() {//身高-年龄
        return height;
    }

    public float getWfh() {//体质量-身高
        return weight;
    }
}
