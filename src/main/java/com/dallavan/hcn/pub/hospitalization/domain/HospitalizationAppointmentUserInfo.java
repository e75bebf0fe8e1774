/*
 * Carries a patient's personal profile for a hospitalization appointment and converts it to and
 * from org.json objects. buideJson copies a key into its field only when the key is present and
 * not JSON null, leaving defaults otherwise, and rebuilds the nested certificate. toJson writes a
 * fixed subset of the fields plus a certificate object with three keys. Many fields, such as the
 * text labels, native place, birth place, registered address and contacts, are not handled by
 * either method and change only by direct assignment. getSexValue turns the sex code into a
 * display label.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalizationAppointmentUserInfo extends BaseVo {

	/*
	 * 病人姓名
	 */
	public String personName = "";
	/*
	 * mpiId
	 */
	public String mpiId = "";
	/*
	 * 性别 1为男,2为女
	 */
	public String sex = "";
	/*
	 * 出生日期
	 */
	public String dob = "";
	/*
	 * 电话
	 */
	public String phoneNo = "";
	/*
	 * 头像文件上传返回的地址
	 */
	public String avatar = "";
	/*
	 * 民族
	 */
	public String nation = "";
	/**
	 * Neither buideJson nor toJson reads or writes nationText.
	 */
	public String nationText = "";
	/*
	 * 国籍
	 */
	public String nationality = "";
	/*
	 * 学历
	 */
	public String education = "";
	/*
	 * 收入
	 */
	public String income;
	/*
	 * 血型 A,O
	 */
	public String bloodType = "";
	/*
	 * Rh血型 D+ D-
	 */
	public String rhBloodType = "";
	/*
	 * 婚姻状况 10为未婚 20为已婚 ,21为初婚 , 22为再婚 ,23为复婚 , 30为丧偶 ,40为离婚 , 90为未说明的婚姻状况
	 */
	public String maritalStatus = "";
	/*
	 * 保险类型 1为自费,2为医保,3为商业保险,
	 */
	public String insuranceType = "";
	/*
	 * 本人关系1为户主，2为配偶，3为儿子，4为女儿，5为父亲，6为母亲，7为祖父，8为祖母，9为外祖父，10为外祖母，11为兄弟，12为姐妹，13为本人，14为其他
	 */
	public String houseHold = "";

	/*
	 * 省code
	 */
	public String province = "";
	/*
	 * 市code
	 */
	public String city = "";
	/*
	 * 区县code
	 */
	public String district = "";
	/*
	 * 街道code
	 */
	public String street = "";
	/**
	 * Parsed and serialized with the region codes, unlike the *Text labels below, which neither
	 * JSON method touches.
	 */
	public String address = "";
	
	/*
	 * 省text
	 */
	public String provinceText = "";
	/*
	 * 市text
	 */
	public String cityText = "";
	/*
	 * 区县text
	 */
	public String districtText = "";
	/*
	 * 街道text
	 */
	public String streetText = "";
	
	/*
	 * 职业
	 */
	public String profession = "";
	/*
	 * 运动习惯 N为无运动习惯，L为运动少,M为运动适量，S为运动过量
	 */
	public String exerciseHabits = "";
	/*
	 * 饮酒习惯 N为否,L为少量，H为大量
	 */
	public String drinkingHabits = "";
	/*
	 * 吸烟习惯 N为否,L为少量，H为大量
	 */
	public String smokingHabits = "";
	/*
	 * 饮食习惯 N为正常,L为偏淡，H为偏大
	 */
	public String dietHabits = "";
	/*
	 * 联系人
	 */
	public String contacts;
	/*
	 * 联系人电话
	 */
	public String contactsPhone;
	/*
	 * 与本人关系
	 */
	public String relation;
	
	/*
	 * 证件
	 */
	public CertificateVo certificate = new CertificateVo();

	/*
	 * 工作地址
	 */
	public String workaddress = "";
	
	
	/*
	 * 籍贯
	 */
	public String nativePlaceProvince;
	
	/**
	 * This and the other native-place, birth, registered, code and workPlace fields start null and
	 * are never filled by buideJson nor sent by toJson.
	 */
	public String nativePlaceCity;
	/*
	 * 出生地
	 */
	public String birthProvince;
	
	public String birthCity;
	
	public String birthDistrict;
	/*
	 * 户籍地址
	 */
	public String registeredProvince;
	
	public String registeredCity;
	
	public String registeredDistrict;
	
	public String registeredStreet;
	
	
	public String code;
	
	
	public String workPlace;
	
	public String registeredAddress;
	
	
	/**
	 * healthCard and alterNo default to "" but are left out of both JSON methods.
	 */
	public String healthCard = "";
	//备用号码
	public String alterNo = "";
	
	//身高
	public String height;
	//体重
	public String weight;
	
	//性别
	public String getSexValue(){
		// Matching on the last character means "2" and "12" both give 女 and "1" or "11" give 男;
		// any other value, including "", returns "".
		String value = "";
		if(sex.endsWith("1")){
			value = "男";
		}else if(sex.endsWith("2")){
			value = "女";
		}
		return value;
	}

	/*
	 * 从org.json.JSONObject解析到Vo
	 */
	@Override
	public void buideJson(JSONObject jsonObject) {
		// isNull is true both for a missing key and for JSON null, so in either case the field
		// keeps its current value instead of being overwritten.
		try {
			if(!jsonObject.isNull("personName")){
				personName = jsonObject.getString("personName");
			}
			if(!jsonObject.isNull("mpiId")){
				mpiId = jsonObject.getString("mpiId");
			}
			if(!jsonObject.isNull("sex")){
				sex = jsonObject.getString("sex");
			}
			// dob is also skipped when the string is empty, so an empty dob never replaces an
			// earlier one, while the other string fields do accept "".
			if(!jsonObject.isNull("dob") && !StringUtil.isEmpty(jsonObject.getString("dob"))){
				dob = jsonObject.getString("dob");
			}
			if(!jsonObject.isNull("phoneNo")){
				phoneNo = jsonObject.getString("phoneNo");
			}
			if(!jsonObject.isNull("avatar")){
				avatar = jsonObject.getString("avatar");
			}
			if(!jsonObject.isNull("nation")){
				nation = jsonObject.getString("nation");
			}
			if(!jsonObject.isNull("nationality")){
				nationality = jsonObject.getString("nationality");
			}
			if(!jsonObject.isNull("education")){
				education = jsonObject.getString("education");
			}
			if(!jsonObject.isNull("income")){
				income = jsonObject.getString("income");
			}
			if(!jsonObject.isNull("bloodType")){
				bloodType = jsonObject.getString("bloodType");
			}
			if(!jsonObject.isNull("rhBloodType")){
				rhBloodType = jsonObject.getString("rhBloodType");
			}
			if(!jsonObject.isNull("maritalStatus")){
				maritalStatus = jsonObject.getString("maritalStatus");
			}
			if(!jsonObject.isNull("insuranceType")){
				insuranceType = jsonObject.getString("insuranceType");
			}
			
			if(!jsonObject.isNull("houseHold")){
				houseHold = jsonObject.getString("houseHold");
			}
			if(!jsonObject.isNull("province")){
				province = jsonObject.getString("province");
			}
			// district is read before city; each key is handled on its own, so this order has no
			// effect on the result.
			if(!jsonObject.isNull("district")){
				district = jsonObject.getString("district");
			}
			if(!jsonObject.isNull("city")){
				city = jsonObject.getString("city");
			}
			if(!jsonObject.isNull("street")){
				street = jsonObject.getString("street");
			}
			
			if(!jsonObject.isNull("address")){
				address = jsonObject.getString("address");
			}
			
			// A fresh CertificateVo replaces the field only when the key is present; otherwise the
			// existing certificate, by default an empty new one, is kept.
			if(!jsonObject.isNull("certificate")){
				JSONObject json = jsonObject.getJSONObject("certificate");
				certificate = new CertificateVo();
				certificate.buideJson(json);
			}
			
		} catch (JSONException e) {
			// Any JSONException ends parsing at the failing key; fields already copied keep their
			// new values and the error is only printed, never rethrown.
			e.printStackTrace();
		}
	}

	@Override
	public String toJsonString() {
		// Delegates to BaseVo unchanged, so its output does not depend on the toJson override
		// below.
		return super.toJsonString();
	}

	/*
	 * 将Vo转换为org.json.JSONObject
	 */
	@Override
	public JSONObject toJson() {

		// A new object is built on each call, so changing the result does not affect this Vo.
		JSONObject json = new JSONObject();
		try {
			
			// Keys match those read in buideJson; the string fields default to "", so most of
			// these keys appear in the output even when never set.
			json.put("mpiId", mpiId);
			json.put("personName", personName);
			json.put("sex", sex);
			json.put("dob", dob);
			json.put("phoneNo", phoneNo);
			json.put("avatar", avatar); 
			json.put("nation", nation); 
			json.put("nationality", nationality); 
			json.put("education", education); 
			// income starts null, and org.json's put with a null value removes the key, so income
			// is left out until it has been assigned.
			json.put("income", income); 
			json.put("bloodType", bloodType); 
			json.put("rhBloodType", rhBloodType); 
			json.put("maritalStatus", maritalStatus);
			json.put("insuranceType", insuranceType); 
			json.put("houseHold", houseHold); 
			json.put("province", province); 
			json.put("city", city); 
			json.put("district", district); 
			json.put("street", street);
			json.put("address", address); 
			
			// The certificate is written by hand with just these three keys instead of being
			// delegated to CertificateVo.
			JSONObject json1 = new JSONObject();
			
			json1.put("certificateNo", certificate.certificateNo); 
			json1.put("certificateType", certificate.certificateType); 
			json1.put("source", certificate.source); 
			json.put("certificate", json1);
			
		} catch (JSONException e) {
			// A failure here is only printed; the partly filled object is still returned below.
			e.printStackTrace();
		} 
		
		return json;
	}

}
