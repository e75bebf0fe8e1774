/*
 * Doctor entry that maps to and from a JSONObject whose keys match most of its field names.
 * buideJson copies each present key in, toJson writes the same fields back out, getSex turns the
 * stored code into a display character, and toString shows only id and name.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**预约挂号-选择医生列表
 * */
public class DoctorVo extends AbsBaseVoSerializ{
    private static final long serialVersionUID = 1L;
    /**
     * doctorId starts as an empty string while the other fields start as null, so toJson emits a
     * doctorId key even on an object that was never filled.
     */
    public String doctorId = "";
    public String name;
    public String sex;
    public String dob;
    public String idCard;
    public String phoneNo;
    public String speciality;
    public String introduce;
    public String certifiy;
    public String certifiyNo;
    public String certifiyAddress;
    public String certifiyScope;
    public String status;
    /**
     * rmRegDeptId, level and avatarFileId are neither read by buideJson nor written by toJson, so
     * they only hold values set directly on the object.
     */
    public String rmRegDeptId;
    public String level;
    public String avatarFileId;
    public String ebUserName;
    public String ebPassword;


    /**
     * Only the last character of sex is checked: a value ending in "1" gives 男 and one ending in
     * "2" gives 女; anything else gives "". Gives "" if sex was never set.
     */
    public String getSex(){
        // The local shadows the field: this.sex is the stored code, and the local is the display
        // result.
        String sex = "";
        if(this.sex == null){
            return sex;
        }
        if(this.sex.endsWith("1")){
            sex = "男";
        }else if(this.sex.endsWith("2")){
            sex = "女";
        }
        return sex;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
        // The JSONException is caught here, so it never reaches the caller despite the throws
        // clause; fields assigned before a failing key keep their new values and later ones are
        // skipped.
        try {
            // A missing or JSON-null key leaves the current value in place; e.g. {"name":"A"} on a
            // fresh object sets only name and leaves doctorId as "".
            if (!json.isNull("doctorId")) {this.doctorId = json.getString("doctorId");}
            if (!json.isNull("name")) {this.name = json.getString("name");}
            if (!json.isNull("sex")) {this.sex = json.getString("sex");}
            if (!json.isNull("dob")) {this.dob = json.getString("dob");}
            if (!json.isNull("idCard")) {this.idCard = json.getString("idCard");}
            if (!json.isNull("phoneNo")) {this.phoneNo = json.getString("phoneNo");}
            if (!json.isNull("speciality")) {this.speciality = json.getString("speciality");}
            if (!json.isNull("introduce")) {this.introduce = json.getString("introduce");}
            if (!json.isNull("certifiy")) {this.certifiy = json.getString("certifiy");}
            if (!json.isNull("certifiyNo")) {this.certifiyNo = json.getString("certifiyNo");}
            if (!json.isNull("certifiyAddress")) {this.certifiyAddress = json.getString("certifiyAddress");}
            if (!json.isNull("certifiyScope")) {this.certifiyScope = json.getString("certifiyScope");}
            if (!json.isNull("status")) {this.status = json.getString("status");}
            if (!json.isNull("ebUserName")) {this.ebUserName = json.getString("ebUserName");}
            if (!json.isNull("ebPassword")) {this.ebPassword = json.getString("ebPassword");}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Null fields are left out, because JSONObject.put with a null value removes the key
        // rather than storing null; e.g. a fresh object yields only {"doctorId":""}.
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", this.doctorId);
            json.put("name", this.name);
            json.put("sex", this.sex);
            json.put("dob", this.dob);
            json.put("idCard", this.idCard);
            json.put("phoneNo", this.phoneNo);
            json.put("speciality", this.speciality);
            json.put("introduce", this.introduce);
            json.put("certifiy", this.certifiy);
            json.put("certifiyNo", this.certifiyNo);
            json.put("certifiyAddress", this.certifiyAddress);
            json.put("certifiyScope", this.certifiyScope);
            json.put("status", this.status);
            json.put("ebUserName", this.ebUserName);
            json.put("ebPassword", this.ebPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Only doctorId and name appear in the text; all other fields are omitted.
        return "DoctorVo{" +
                "doctorId='" + doctorId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

}
