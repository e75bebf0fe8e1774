/*
 * Card record filled from a JSON object by buideJson, which copies each key that is present and
 * not JSON null into the field of the same name.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVo extends BaseVo {
	private static final long serialVersionUID = 1L;
	public String cardNo;
	public String addTime;
	/**
	 * Starts as "" so it stays non-null when the JSON lacks cardType; the other String fields stay
	 * null in that case.
	 */
	public String cardType = "";
	public String cardTypeText;
	public String id;
	public String source;
	public String sourceText;

	@Override
	public void buideJson(JSONObject jobj) {
		try {
			if (!jobj.isNull("cardNo"))
				cardNo = jobj.getString("cardNo");
			if (!jobj.isNull("cardType"))
				cardType = jobj.getString("cardType");
			if (!jobj.isNull("cardTypeText")){
				cardTypeText = jobj.getString("cardTypeText");
			}

			if (!jobj.isNull("source")){
				source = jobj.getString("source");
			}
			if (!jobj.isNull("sourceText")){
				sourceText = jobj.getString("sourceText");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
