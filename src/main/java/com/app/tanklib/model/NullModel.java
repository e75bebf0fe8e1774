/*
 * Value object with no content: parsing ignores its input and toJson returns null, so toJsonString
 * returns null too.
 */
package com.app.tanklib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NullModel extends AbsBaseVoSerializ {


	@Override
	public void buideJson(JSONObject json) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
