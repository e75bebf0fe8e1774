/*
 * Carries one doctor's consultation profile as a flat mutable record. It holds identity,
 * department and organization fields, a rating and a consult count. For each consultation channel
 * (image, phone, video, return visit, cloud clinic) it holds an int flag with a list price and a
 * discount price. Each getter returns its field as stored, and each setter overwrites it without
 * checks, so the object holds whatever a caller or deserializer last wrote. Nothing here computes
 * anything from these values; any pricing or availability decision is made by the code that reads
 * them.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Extends BaseVo and adds no constructor, so a new instance starts with every int and double at 0
 * and every String at null until set.
 */
public class ConsultDocDetailVo extends BaseVo {
    private String avatarFileId;
    /**
     * Stored as a double with no range check; sums of such values can pick up binary rounding,
     * e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double averageScore;
    /**
     * The discount price sits beside the list price in a separate field; nothing here checks that
     * it is lower or derives one from the other, so both must be set independently.
     */
    private double cloudClinicDiscountPrice;
    /**
     * An int flag whose values are not defined in this class; an unset flag reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    private int cloudClinicFlag;
    private double cloudClinicPrice;
    private int consultQuantity;
    private String deptId;
    private String deptName;
    private String doctorId;
    private String doctorName;
    /**
     * Two ordering ints exist, doctorSort and sort; they are stored independently and neither is
     * derived from the other.
     */
    private int doctorSort;
    private String doctorTitle;
    /**
     * Image consult uses the same flag, price and discount price triple as the phone, video,
     * return visit and cloud clinic channels.
     */
    private double imageConsultDiscountPrice;
    private int imageConsultFlag;
    private double imageConsultPrice;
    /**
     * The image consult time is held in three Strings, this one plus a separate value and unit;
     * nothing here joins or splits them, so a caller changing one must keep the others consistent
     * itself.
     */
    private String imageConsultTime;
    private String imageConsultTimeUnit;
    private String imageConsultTimeValue;
    /**
     * Several image scheduling ints are held side by side, and setting one leaves the others
     * unchanged.
     */
    private int imageDaySchedulingFlag;
    private int imageScheduleFlag;
    private int imageSchedulingFlag;
    private String introduce;
    /**
     * level and levelText are independent Strings; setting one does not update the other.
     */
    private String level;
    private String levelText;
    /**
     * The local ids are Strings kept apart from deptId and doctorId; the class never maps one to
     * the other.
     */
    private String localDeptId;
    private String localDoctorId;
    /**
     * online is a plain int defaulting to 0, with no values defined here.
     */
    private int online;
    /**
     * orgDoctorId is an int while doctorId and localDoctorId are Strings, so comparing them needs
     * a conversion such as String.valueOf(orgDoctorId).
     */
    private int orgDoctorId;
    private String orgId;
    private String orgName;
    private double phoneConsultDiscountPrice;
    private int phoneConsultFlag;
    private double phoneConsultPrice;
    private int phoneScheduleFlag;
    private String returnVisitControlFlag;
    private double returnVisitDiscountPrice;
    private int returnVisitFlag;
    private double returnVisitPrice;
    private int sort;
    private String speciality;
    /**
     * toTop is a String, not a boolean or int, so a check against a value such as "1" needs equals
     * rather than ==.
     */
    private String toTop;
    private double videoConsultDiscountPrice;
    private int videoConsultFlag;
    private double videoConsultPrice;
    private int videoScheduleFlag;

    public int getImageScheduleFlag() {
        return imageScheduleFlag;
    }

    public void setImageScheduleFlag(int imageScheduleFlag) {
        this.imageScheduleFlag = imageScheduleFlag;
    }

    public int getPhoneScheduleFlag() {
        return phoneScheduleFlag;
    }

    public void setPhoneScheduleFlag(int phoneScheduleFlag) {
        this.phoneScheduleFlag = phoneScheduleFlag;
    }

    public int getVideoScheduleFlag() {
        return videoScheduleFlag;
    }

    public void setVideoScheduleFlag(int videoScheduleFlag) {
        this.videoScheduleFlag = videoScheduleFlag;
    }

    public String getImageConsultTimeValue() {
        return imageConsultTimeValue;
    }

    public void setImageConsultTimeValue(String imageConsultTimeValue) {
        this.imageConsultTimeValue = imageConsultTimeValue;
    }

    public String getImageConsultTimeUnit() {
        return imageConsultTimeUnit;
    }

    public void setImageConsultTimeUnit(String imageConsultTimeUnit) {
        this.imageConsultTimeUnit = imageConsultTimeUnit;
    }

    public String getImageConsultTime() {
        return imageConsultTime;
    }

    public void setImageConsultTime(String imageConsultTime) {
        this.imageConsultTime = imageConsultTime;
    }

    public int getImageDaySchedulingFlag() {
        return imageDaySchedulingFlag;
    }

    public void setImageDaySchedulingFlag(int imageDaySchedulingFlag) {
        this.imageDaySchedulingFlag = imageDaySchedulingFlag;
    }

    public int getCloudClinicFlag() {
        return cloudClinicFlag;
    }

    public void setCloudClinicFlag(int cloudClinicFlag) {
        this.cloudClinicFlag = cloudClinicFlag;
    }

    public double getCloudClinicPrice() {
        return cloudClinicPrice;
    }

    /**
     * Accepts any double, including negative values or NaN, and stores it as given.
     */
    public void setCloudClinicPrice(double cloudClinicPrice) {
        this.cloudClinicPrice = cloudClinicPrice;
    }

    public double getCloudClinicDiscountPrice() {
        return cloudClinicDiscountPrice;
    }

    public void setCloudClinicDiscountPrice(double cloudClinicDiscountPrice) {
        this.cloudClinicDiscountPrice = cloudClinicDiscountPrice;
    }

    public int getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(int returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    public double getReturnVisitPrice() {
        return returnVisitPrice;
    }

    public void setReturnVisitPrice(double returnVisitPrice) {
        this.returnVisitPrice = returnVisitPrice;
    }

    public double getReturnVisitDiscountPrice() {
        return returnVisitDiscountPrice;
    }

    public void setReturnVisitDiscountPrice(double returnVisitDiscountPrice) {
        this.returnVisitDiscountPrice = returnVisitDiscountPrice;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public double getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(double averageScore) {
        this.averageScore = averageScore;
    }

    /**
     * consultQuantity is an int, so it holds counts up to Integer.MAX_VALUE (2147483647).
     */
    public int getConsultQuantity() {
        return consultQuantity;
    }

    public void setConsultQuantity(int consultQuantity) {
        this.consultQuantity = consultQuantity;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getDoctorSort() {
        return doctorSort;
    }

    public void setDoctorSort(int doctorSort) {
        this.doctorSort = doctorSort;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public double getImageConsultDiscountPrice() {
        return imageConsultDiscountPrice;
    }

    public void setImageConsultDiscountPrice(double imageConsultDiscountPrice) {
        this.imageConsultDiscountPrice = imageConsultDiscountPrice;
    }

    public int getImageConsultFlag() {
        return imageConsultFlag;
    }

    public void setImageConsultFlag(int imageConsultFlag) {
        this.imageConsultFlag = imageConsultFlag;
    }

    public double getImageConsultPrice() {
        return imageConsultPrice;
    }

    public void setImageConsultPrice(double imageConsultPrice) {
        this.imageConsultPrice = imageConsultPrice;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOrgDoctorId() {
        return orgDoctorId;
    }

    public void setOrgDoctorId(int orgDoctorId) {
        this.orgDoctorId = orgDoctorId;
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

    public double getPhoneConsultDiscountPrice() {
        return phoneConsultDiscountPrice;
    }

    public void setPhoneConsultDiscountPrice(double phoneConsultDiscountPrice) {
        this.phoneConsultDiscountPrice = phoneConsultDiscountPrice;
    }

    public int getPhoneConsultFlag() {
        return phoneConsultFlag;
    }

    public void setPhoneConsultFlag(int phoneConsultFlag) {
        this.phoneConsultFlag = phoneConsultFlag;
    }

    public double getPhoneConsultPrice() {
        return phoneConsultPrice;
    }

    public void setPhoneConsultPrice(double phoneConsultPrice) {
        this.phoneConsultPrice = phoneConsultPrice;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

    public double getVideoConsultDiscountPrice() {
        return videoConsultDiscountPrice;
    }

    public void setVideoConsultDiscountPrice(double videoConsultDiscountPrice) {
        this.videoConsultDiscountPrice = videoConsultDiscountPrice;
    }

    public int getVideoConsultFlag() {
        return videoConsultFlag;
    }

    public void setVideoConsultFlag(int videoConsultFlag) {
        this.videoConsultFlag = videoConsultFlag;
    }

    public double getVideoConsultPrice() {
        return videoConsultPrice;
    }

    /**
     * Like every setter in the class, it simply overwrites the field; no derived value or other
     * field is updated.
     */
    public void setVideoConsultPrice(double videoConsultPrice) {
        this.videoConsultPrice = videoConsultPrice;
    }
}
