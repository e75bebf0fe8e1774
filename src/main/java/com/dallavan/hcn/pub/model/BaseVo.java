/*
 * Bridges string JSON and the JSONObject hooks: buideJson(String) parses the text and passes it to
 * buideJson(JSONObject), and toJsonString renders whatever toJson returns. Subclasses override the
 * two JSONObject hooks.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于多个页面公用的数据，不限于网络请求、页面跳转、销毁创建，，等数据，，耦合度密切，
 *
 */
public class BaseVo extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;

    public BaseVo() {
    }

    @Override
    public void buideJson(String json) {
        // A null string is ignored, and text that fails to parse is logged and leaves every field
        // as it was.
        if(json != null) {
            try {
                JSONObject jsonObj= new JSONObject(json);
                buideJson(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJsonString(){
        JSONObject json = toJson();
        // A null from toJson, as in this class itself, yields null rather than the text "null".
        if (json != null){
            return json.toString();
        }
        return null;
    }

	@Override
	public void buideJson(JSONObject json) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
