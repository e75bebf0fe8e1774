/*
 * Carries one family member's identity, address and sign-up state between screens, together with
 * named status code strings. Age is derived in getAge from dob and nowDate; isChildren and
 * isOlderPerson compare that result with fixed thresholds. isMySelf matches mpiId against the
 * signed-in user, and isSigned tests status against a fixed set of codes.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.app.doctorservice.DoctorServiceCancelSignTimeVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class FamilymenberVo extends BaseVo {
    /**
     * Named status codes are kept as strings so they can be compared directly with the String
     * status and signStatus fields.
     */
    public static final String SIGN_TYPEPAY = "21";
    public static final String SIGN_TYPEBACKPAY_SUCESS = "201";
    public static final String SIGN_TYPEBACKPAY_FAIL = "203";

    public static final String SIGN_TYPECHANGING_PASS = "51";
    public static final String CHANGE_PAY_REFUND_SUCCESS = "205";
    public static final String CHANGE_PAY_REFUND_ERROR = "206";

    public static final String SIGN_TYPECHANGING_WAIT_PAY = "52";
    public static final String SIGN_TYPECHANGING_PAY_SUCCESS = "53";
    public static final String SIGN_TYPECHANGING_PAY_OVERTIME = "54";
    public static final String SIGN_TYPECHANGING_PAY_ERROR = "55";

    public static final String RESIGN_TYPEPAY = "22";
    public static final String RESIGN_TYPEPAY_FAIL = "28";
    public static final String RESIGN_TYPEBACKPAY_SUCESS = "202";
    public static final String RESIGN_TYPEBACKPAY_FAIL = "204";
    public static final String RESIGN_TYPEPAY_SUCESS_TOCHECK = "24";
    public static final String RESIGN_TYPEPAY_TIME_OVER = "26";
    public static final String SIGN_TYPEPAY_SUCESS_TOCHECK = "23";
    public static final String SIGN_TYPEPAY_TIME_OVER = "25";
    public static final String SIGN_TYPEPAY_FAIL = "27";
    public static final String SIGN_DELETE = "56";

    public boolean isCheck;
    public String sex;
    public String dob; //出生日期
    public String idType;
    public String idCard;
    public String idCardType;
    public String address;
    public String phoneNo;
    public String mpiId;
    public String status;
    /**
     * The display-text fields start as "", while province, district, city and street start as null
     * until set.
     */
    public String streetText = "";
    public String districtText = "";
    public String cityText = "";
    public String provinceText = "";
    public String province;
    public String district;
    public String city;
    public String street;
    public String idOrNo;
    public String endDate;
    public String applyDt;
    /**
     * Stays 0 unless set; the history list copies it from the tapped record.
     */
    public int applyId;
    public String personName;
    public String nowDate;
    public String photoFileId;
    public QuerySignInfoVo.DocInfoBean docInfo;
    /**
     * Nothing in this class reads this field; it is only stored for callers.
     */
    public DoctorServiceCancelSignTimeVo pcnSignCancelCheckVo;
    public String signStatus;

    /**
     * Full years between dob and nowDate: the year difference less one while this year's birthday
     * is still ahead, so dob 2000-12-31 and nowDate 2001-01-01 give 0. dob is parsed with format3
     * and nowDate with format, so the two strings must use their own formats.
     */
    public int getAge() {
        //出生时间
        long birthdayTime = DateUtil.getTimeByString(DateUtil.format3, dob);
        // "Now" comes from the nowDate string, not the device clock, so the age depends on the
        // date supplied with the record.
        long now = DateUtil.getTimeByString(DateUtil.format, nowDate);

        Calendar calendarBir = Calendar.getInstance();
        calendarBir.setTime(new Date(birthdayTime));
        //现在时间
        Calendar calendarNow = Calendar.getInstance();
        // Both calendars use the default time zone, so both parsed instants are read the same way.
        calendarNow.setTime(new Date(now));

        //年龄
        int age = calendarNow.get(Calendar.YEAR) - calendarBir.get(Calendar.YEAR);
        // Months and days are compared only after the year difference. For example, a year
        // difference of 10, now month 5 day 19 and birth month 5 day 20 give 9.
        if (calendarNow.get(Calendar.MONTH) < calendarBir.get(Calendar.MONTH)
                || (calendarNow.get(Calendar.MONTH) == calendarBir.get(Calendar.MONTH)
                && calendarNow.get(Calendar.DAY_OF_MONTH) < calendarBir.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;

    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * True only when getAge is above 6: age 7 gives true, and 6 gives false.
     */
    public boolean isChildren() {
        int age = getAge();

        return (age > 6);
    }

    /**
     * True when getAge is 65 or below: age 65 gives true, and 66 gives false.
     */
    public boolean isOlderPerson() {

        int age = getAge();
        return (age <= 65);
    }

    /**
     * 是否为男性
     */
    public boolean isMan() {

        // TextUtils.equals tolerates a null sex and gives false, so only the exact string "1"
        // counts.
        return TextUtils.equals(sex, "1");
    }

    public boolean isMySelf() {
        // Returning false for an empty mpiId or a missing user stops two null ids from matching as
        // the same person.
        if (StringUtil.isEmpty(mpiId) || AppApplication.userInfoVo == null)
            return false;
        return (TextUtils.equals(mpiId, AppApplication.userInfoVo.mpiId));
    }

    public boolean isSigned() {
        // A null or empty status is false. Otherwise exactly ten codes count, among them "51",
        // "54" and "55", which equal SIGN_TYPECHANGING_PASS, SIGN_TYPECHANGING_PAY_OVERTIME and
        // SIGN_TYPECHANGING_PAY_ERROR.
        if (!StringUtil.isEmpty(status)) {
            return TextUtils.equals(status, "13") || TextUtils.equals(status, "16") || TextUtils.equals(status, "32")
                    || TextUtils.equals(status, "34") || TextUtils.equals(status, "43") || TextUtils.equals(status, "51")
                    || TextUtils.equals(status, "55") || TextUtils.equals(status, "54") || TextUtils.equals(status, "44")
                    || TextUtils.equals(status, "41");
        }
        return false;
    }
}
