/*
 * Gives JSON value objects their string-level conversions by delegating to the subclass's
 * buideJson(JSONObject) and toJson().
 */
package com.app.tanklib.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseVoSerializ implements  BaseVoSerializ{
	private static final long serialVersionUID = 1L;

 
	/**
	 * A null string does nothing. Malformed JSON or a subclass JSONException is printed and
	 * swallowed, which can leave fields partly set.
	 */
	public void buideJson(String json){
		if(json != null){
			JSONObject obj = null;
			try {
				obj = new JSONObject(json);
				buideJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String toJsonString() {
		JSONObject obj = toJson();
		if(obj != null){
			return obj.toString();
		}
		return null;
	}
	
	@Override
	public abstract void buideJson(JSONObject json)  throws JSONException ;

	@Override
	public abstract JSONObject toJson();

}
