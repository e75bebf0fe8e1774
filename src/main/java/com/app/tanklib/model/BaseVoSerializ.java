/*
 * Serializable contract for converting a value object to and from JSON, both as text and as a
 * JSONObject.
 */
package com.app.tanklib.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseVoSerializ   extends Serializable {

	public void buideJson(String json);

	public String toJsonString();
	
	public void buideJson(JSONObject json)  throws JSONException ;

	public JSONObject toJson();
	
	
}
