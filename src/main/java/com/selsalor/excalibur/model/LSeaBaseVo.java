/*
 * Base for value objects mapped to JSON. Subclasses override buideJson(JSONObject) and toJson, and
 * the string methods here parse or print through those two hooks. The defaults here do nothing or
 * return null.
 */
package com.selsalor.excalibur.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本实体类，在这里可以定义一些基础方法
 */
public class LSeaBaseVo implements Serializable {

    public LSeaBaseVo(){
    }

    public void buideJson(JSONObject body) throws JSONException{

    }

    public void buideJson(String jsonString){

        if (jsonString != null){
            try {
                // A malformed string makes the JSONObject constructor throw before any subclass
                // hook runs; the error is only printed.
                buideJson(new JSONObject(jsonString));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public JSONObject toJson() {
        return null;
    }

    public String toJsonString() {
        JSONObject jsonObject = toJson();

        if (jsonObject != null){
            return jsonObject.toString();
        }
        // Reached when toJson is not overridden.
        return null;

    }


}
