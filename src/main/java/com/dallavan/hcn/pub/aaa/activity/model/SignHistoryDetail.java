/*
 * Holds one signing record for display, with most fields as strings; private fields go through
 * getters and setters, and several public fields are read directly. A few methods derive display
 * values from the raw fields. getPayTypeText turns the payType code into a label. getAge computes
 * whole years from dob up to nowDate, using the server date rather than the device clock. The
 * static getDoctorType maps a status code string to a Chinese label. getAge reads both dob and
 * nowDate, so nowDate is expected to be set whenever dob is, before the age is asked for.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 我的签约
 */
public class SignHistoryDetail extends BaseVo {
    private String applyId;  //申请序列号
    private String idCard; //    string	证件号
    /**
     * getAge parses this with DateUtil.format3. If it is null or empty, getAge returns 0 without
     * reading nowDate.
     */
    private String dob; // 出生日期
    private String sex; // 性别
    private String socialSecurityNo;    //    string	社保编号
    private String personName; //    string	姓名
    private String tel; //手机号
    private String signCycle;
    private String orgId; //   string	所属机构
    private String orgName; //   string	所属机构
    private String teamName; //  string	所属团队
    private String street; // 地址
    private String checkWay;  // 审核方式
    private String applyDt; // 申请日期
    private String applyUser;// 申请人
    private String idType;
    private String mpiId;
    private String teamId; // 所属团队
    private String personGroup; //  签约人群
    private String status; // 状态
    private String file_path;
    private String checkResult;
    private String isCancel;
    private String resultDesc;
    private String checkDt;
    private String doctorId; //    string	医生Id
    private String doctorName; //    string	医生姓名
    private String province; // 省
    private String city; // 市
    private String district; // 区
    private String address; // 具体地址
    /**
     * From here several fields are public. Some of them, such as payType and contactPhone, have no
     * accessors in this class and are used directly. cancelDt is public and also has a getter and
     * setter, so either route reaches the same field.
     */
    public String cancelDt;    //退订时间
    public String contactPhone;    //联系电话
    public String reason; //退订原因
    public String changeDate;    //变更时间
    public String changeReason; //变更原因
    public String beginDate;    //开始服务时间
    public String cityOrgName;
    public String operateUser;
    public String lastmodifyDt;
    public String payType;  //支付方式
    public String contactName;  //联系人姓名
    public String lastmodifyUser;
    public String districtOrgName;
    private String avatar;//头像
    public String idCardType;//证件类型
    /**
     * getAge uses this as the end of the age span and parses it with DateUtil.format, a different
     * pattern from the format3 used for dob.
     */
    private String nowDate; //以服务器时间为准
    private String protocolId;    //模板Id
    public String migrationStatus;    //迁移状态
    public String signId;

    public String dropDate;    //解约时间
    public String dropReason;    //解约原因
    public double totalFee;    //总金额
    public double extraMoney;    //额外金额
    public String cancelUser; // 退订人

    public String countdown; // 倒计时

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    //    1：到院支付、2：在线支付
    public String getPayTypeText()
    {
        // Starts as the empty string, so a null or empty payType, or any code other than "1" or
        // "2", yields "" rather than null.
        String s = "";
        // payType.equals is reached only after StringUtil.isEmpty says there is a value, so a
        // missing code never calls equals on null.
        if (!StringUtil.isEmpty(payType)) {
            if (payType.equals("1")) {
                s = "到院支付";
            } else if (payType.equals("2")) {
                s = "在线支付";
            }
        }
        return s;
    }

    /**
     * 获取年龄
     * @return
     */
    public int getAge()
    {
        // Only a non-empty dob leads to parsing. Both strings become epoch milliseconds, and then
        // Calendars in the default time zone, so year, month and day can be compared field by
        // field.
        if (!StringUtil.isEmpty(dob)) {
            // dob and nowDate are read with different DateUtil patterns, so each string must match
            // its own pattern for the span to be right.
            long start = DateUtil.getTimeByString(DateUtil.format3, dob);
            long end = DateUtil.getTimeByString(DateUtil.format, nowDate);
            // Calendars are built from the parsed instants because the age rule below compares
            // calendar fields, not raw milliseconds.
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(new Date(start));

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(new Date(end));

            int yearStart = calendarStart.get(Calendar.YEAR);


            int yearEnd = calendarEnd.get(Calendar.YEAR);


            // The year difference is reduced by one while this year's birthday is still ahead:
            // born 2000-12-31 and nowDate 2001-01-01 gives 0.
            int age = yearEnd - yearStart;
            // Calendar.MONTH is zero-based, but both sides use the same scale, so only their order
            // matters here.
            int monthStart = calendarStart.get(Calendar.MONTH);
            int monthEnd = calendarEnd.get(Calendar.MONTH);
            // Example: dob 1990-06-15 and nowDate 2020-06-14 give 30 years, equal months and day
            // 14 < 15, so age drops to 29. With nowDate 2020-06-15 the day test fails and age
            // stays 30.
            if (monthEnd < monthStart || (monthEnd == monthStart
                    && calendarEnd.get(Calendar.DAY_OF_MONTH) < calendarStart.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        }
        else {
            // An empty or null dob gives 0, the same value as a person under one year old, so
            // callers cannot tell the two apart from the result.
            return 0;
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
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

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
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

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getCheckDt() {
        return checkDt;
    }

    public void setCheckDt(String checkDt) {
        this.checkDt = checkDt;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return this.dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCancelDt() {
        return cancelDt;
    }

    public void setCancelDt(String cancelDt) {
        this.cancelDt = cancelDt;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    /**
     * 获取签约状态
     *
     * @param doctorType 状态码
     */
    public static String getDoctorType(String doctorType) {
        // Static, so it needs no instance and can label any code. A null code gives "", while any
        // unknown non-null code falls to the default label, so the two cases stay distinct.
        if (doctorType == null) return "";
        String result;
        // A String switch matches by equals, so codes must match exactly: "013" or " 13" falls
        // through to the default.
        switch (doctorType) {
            case "11": // 待审核
                result = "签约待确认";
                break;
            case "12":
                result = "签约已取消";
                break;
            case "13":
                result = "已签约";
                break;
            case "15":
                result = "已过期";
                break;
            case "16":
                result = "签约即将过期";
                break;
            case "14": // 未通过
                result = "签约未通过";
                break;
            // Codes 21 and 22 both give the same pending-payment label, so the label alone does
            // not show which code it came from.
            case "21":
                result = "待支付";
                break;
            case "22":
                result = "待支付";
                break;
            case "23":
                result = "签约支付成功待审核";
                break;
            case "24":
                result = "续约支付成功待审核";
                break;
            case "27":
                result = "签约支付失败";
                break;
            case "28":
                result = "续约支付失败";
                break;
            // The refund codes have three digits and sit apart from the two-digit ranges used for
            // signing, cancelling and renewal.
            case "201":
                result = "签约退款成功";
                break;
            case "202":
                result = "续约退款成功";
                break;
            case "203":
                result = "签约退款失败";
                break;
            case "204":
                result = "续约退款失败";
                break;
            case "33":
                result = "已解约";
                break;
            case "31":
                result = "解约申请中";
                break;
            case "32":
                result = "解约已取消";
                break;
            case "34":
                result = "解约未通过";
                break;
            case "41":
                result = "续约待确认";
                break;
            case "42":
                result = "续约已取消";
                break;
            case "43":
                result = "已续约";
                break;
            case "44":
                result = "续签未通过";
                break;
            // Any non-null code not listed above gets this label instead of an empty string.
            default:
                result = "暂无分类";
                break;

        }
        return result;
    }
}
