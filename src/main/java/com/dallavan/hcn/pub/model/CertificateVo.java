/*
 * Credential record filled from JSON; each of its five string fields is copied only when its key
 * is present and non-null.
 */
package com.dallavan.hcn.pub.model;

import org.json.JSONException;
import org.json.JSONObject;

/**用户账号信息
 * */
public class CertificateVo  extends BaseVo{
    
    public String certificateNo="";
    public String certificateType="";
    public String source="";
	
	public String certificateTypeText="";
	public String sourceText="";
    
    @Override
    public void buideJson(JSONObject json) throws JSONException {
	   // isNull is true for both a missing key and a JSON null, so such keys keep the field's
	   // earlier value, which starts as an empty string.
	   if (!json.isNull("certificateNo")) {certificateNo = json.getString("certificateNo");}
	   if (!json.isNull("certificateType")) {certificateType = json.getString("certificateType");}
	   if (!json.isNull("source")) {source = json.getString("source");}
	   if (!json.isNull("certificateTypeText")) {certificateTypeText = json.getString("certificateTypeText");}
	   if (!json.isNull("sourceText")) {sourceText = json.getString("sourceText");}
	}
}
