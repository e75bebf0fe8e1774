/*
 * Carries one consultation record as a flat mutable object. It holds patient details, doctor and
 * department, organization, the question with attached photo ids, and the price, status and cancel
 * codes. Timing data is kept both as expiry time Strings and as remaining-second counts. Every
 * getter returns its field as stored, and every setter overwrites it without checks. Nothing in
 * the class relates the expiry times to the remaining seconds, or the status to the timers;
 * keeping them consistent is up to the code that fills the record.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Extends BaseVo with no constructor, so an instance starts with int and double fields at 0 and
 * Strings at null.
 */
public class ConsultHistoryVo extends BaseVo {
    /**
     * consultType : 咨询类型(1-图文咨询,2-电话咨询,3-视频咨询,4-个人云门诊)
     */

    private int age;
    private String avatarFileId;
    /**
     * cancelType is an int with no values defined here; 0 is both the default and any explicit 0.
     */
    private int cancelType;
    private String consultAskPhoneNo;
    /**
     * Expiry and creation times are plain Strings; no format is enforced or parsed here, so
     * ordering or comparing them needs parsing by the reader.
     */
    private String consultExpireTime;
    private String consultId;
    private String consultMpiId;
    /**
     * consultStatus is an int while consultType is a String, so they are compared differently: ==
     * for the status and equals for the type.
     */
    private int consultStatus;
    /**
     * The codes listed above are stored as text, so a check for phone consult is
     * "2".equals(consultType); null, when unset, matches no code.
     */
    private String consultType;
    private String createTime;
    private String createUserId;
    private String deptId;
    private String deptName;
    private String doctorId;
    private String doctorName;
    private String doctorTitle;
    /**
     * An unset instance reads 0, which the note maps to evaluable, so a record filled without this
     * field appears evaluable.
     */
    private int evaluateFlag;  //0 可评价,1 不可评价
    private String gender;
    private String localDeptId;
    private String localDoctorId;
    /**
     * mobile, phoneNo and consultAskPhoneNo are three separate Strings, stored independently with
     * no format check.
     */
    private String mobile;
    private String orgId;
    private String orgName;
    private String personName;
    private String phoneNo;
    /**
     * photoIds is a single String rather than a list; any splitting into separate ids happens
     * outside this class.
     */
    private String photoIds;

    /**
     * price is a double, so amounts such as 0.1 are not exact in binary, e.g. 0.1 + 0.2 prints
     * 0.30000000000000004.
     */
    private double price;
    private String question;
    private String schedulingId;
    private String userName;

    /**
     * The remaining-second counters are ints beside the expire-time Strings and are set
     * separately, so a counter reads 0 until set even when its expiry String is filled.
     */
    private int acceptRemainingSeconds;
    private String accrptExpireTime;
    private int endRemainingSeconds;


    private String payExpireTime;
    /**
     * An int of seconds holds up to 2147483647, roughly 68 years.
     */
    private int payRemainingSeconds;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Returns 0 both when age was never set and when it was set to zero.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAccrptExpireTime() {
        return accrptExpireTime;
    }

    public void setAccrptExpireTime(String accrptExpireTime) {
        this.accrptExpireTime = accrptExpireTime;
    }

    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getConsultExpireTime() {
        return consultExpireTime;
    }

    public void setConsultExpireTime(String consultExpireTime) {
        this.consultExpireTime = consultExpireTime;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public int getEvaluateFlag() {
        return evaluateFlag;
    }

    public void setEvaluateFlag(int evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Returns the value last set; this class does not count it down, so it goes stale as time
     * passes unless the record is refilled.
     */
    public int getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(int payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public int getAcceptRemainingSeconds() {
        return acceptRemainingSeconds;
    }

    public void setAcceptRemainingSeconds(int acceptRemainingSeconds) {
        this.acceptRemainingSeconds = acceptRemainingSeconds;
    }

    public int getEndRemainingSeconds() {
        return endRemainingSeconds;
    }

    public void setEndRemainingSeconds(int endRemainingSeconds) {
        this.endRemainingSeconds = endRemainingSeconds;
    }

    public String getConsultType() {
        return consultType;
    }

    /**
     * Takes any String, including values outside the four listed codes, without checks.
     */
    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getConsultAskPhoneNo() {
        return consultAskPhoneNo;
    }

    public void setConsultAskPhoneNo(String consultAskPhoneNo) {
        this.consultAskPhoneNo = consultAskPhoneNo;
    }

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Returns null, not an empty String, when no photo ids were set.
     */
    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Stores the double as given; negative values and NaN are not rejected.
     */
    public void setPrice(double price) {
        this.price = price;
    }
}
