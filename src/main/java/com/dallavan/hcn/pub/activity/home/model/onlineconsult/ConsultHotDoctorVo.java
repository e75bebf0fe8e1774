/*
 * Holds one doctor entry for online consultation: identity, department and organization,
 * per-channel prices, discount prices and open flags for image, phone, video and return-visit
 * consultations, plus schedule flags, rating, online state and ordering values. Nearly every
 * member is a plain getter/setter pair with no checks, so any value, including null strings and
 * negative numbers, is stored as given. Unset numeric fields keep Java's default of 0 or 0.0. Only
 * initPBTypeText computes anything: it turns the four schedule-state constants into display text.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.HashMap;
import java.util.Map;

public class ConsultHotDoctorVo extends BaseVo {
	/**
	 * Schedule-state codes 0 to 3, used as the keys of initPBTypeText; HAVE_PB and NO_NEED_PB map
	 * to empty text, so only NO_PB and TODAY_NO_PB produce a visible label.
	 */
	public final static int NO_PB =0,TODAY_NO_PB=1,NO_NEED_PB =2,HAVE_PB=3;
	private String avatarFileId;
	private int consultQuantity;
	private String deptId;
	private String deptName;
	private String doctorId;
	private String doctorName;
	// 图文问诊优惠价
	private double imageConsultDiscontPrice;
	private int imageConsultFlag;
	private double imageConsultPrice;
	private int imageScheduleFlag;
	private int phoneScheduleFlag;
	private int videoScheduleFlag;
	private double videoConsultDiscountPrice;     //视频问诊优惠价
	private double imageConsultDiscountPrice;    //图文问诊优惠价
	private double phoneConsultDiscountPrice;    //语音问诊优惠价
	/**
	 * level and levelText are stored independently; nothing here keeps the text in step with the
	 * code.
	 */
	private String level;
	private String levelText;
	private String localDeptId;
	private String localDoctorId;
	private String orgDoctorId;
	private String orgId;
	private String orgName;
	// 语音问诊优惠价
	private double phoneConsultDiscontPrice;
	private int phoneConsultFlag;
	private double phoneConsultPrice;
	/**
	 * Kept as a String, unlike the int flags around it, so comparisons must be done on text.
	 */
	private String teamDoctorFlag;
	// 复诊费用
	private double returnVisitFee;
	private int returnVisitFlag;//是否开通复诊
	private double returnVisitPrice;
	private double returnVisitDiscountPrice;
    private double averageScore;
	/**
	 * Stored as a raw int; this class gives no meaning to its values.
	 */
	private int online;


	private int cloudClinicFlag;
	/**
	 * Ordering value stored as given; no sorting happens in this class.
	 */
	private int sort;
	private double videoConsultPrice;
	// 视频问诊优惠价
	private double videoConsultDiscontPrice;
	private int videoConsultFlag;
    /**
     *  专科
     */
    private String speciality ;

    /**
     * 置顶标识
     */
    private String toTop ;

	public String getTeamDoctorFlag() {
		return teamDoctorFlag;
	}

	public void setTeamDoctorFlag(String teamDoctorFlag) {
		this.teamDoctorFlag = teamDoctorFlag;
	}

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

	public double getVideoConsultDiscountPrice() {
		return videoConsultDiscountPrice;
	}

	public void setVideoConsultDiscountPrice(double videoConsultDiscountPrice) {
		this.videoConsultDiscountPrice = videoConsultDiscountPrice;
	}

	public double getImageConsultDiscountPrice() {
		return imageConsultDiscountPrice;
	}

	public void setImageConsultDiscountPrice(double imageConsultDiscountPrice) {
		this.imageConsultDiscountPrice = imageConsultDiscountPrice;
	}

	public double getPhoneConsultDiscountPrice() {
		return phoneConsultDiscountPrice;
	}

	public void setPhoneConsultDiscountPrice(double phoneConsultDiscountPrice) {
		this.phoneConsultDiscountPrice = phoneConsultDiscountPrice;
	}

	public int getCloudClinicFlag() {
		return cloudClinicFlag;
	}
	public void setCloudClinicFlag(int cloudClinicFlag) {
		this.cloudClinicFlag = cloudClinicFlag;
	}
	/**
	 * Declared among the methods; as an int it reads 0 until setTeamId is called.
	 */
	private int teamId;
	public int getTeamId() {
		return teamId;
	}
	public void setTeamId(int teamId) {
		this.teamId = teamId;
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
	public String getAvatarFileId() {
		return avatarFileId;
	}
	public void setAvatarFileId(String avatarFileId) {
		this.avatarFileId = avatarFileId;
	}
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
	public double getImageConsultDiscontPrice() {
		return imageConsultDiscontPrice;
	}
	public void setImageConsultDiscontPrice(double imageConsultDiscontPrice) {
		this.imageConsultDiscontPrice = imageConsultDiscontPrice;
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
	public String getOrgDoctorId() {
		return orgDoctorId;
	}
	public void setOrgDoctorId(String orgDoctorId) {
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
	public double getPhoneConsultDiscontPrice() {
		return phoneConsultDiscontPrice;
	}
	public void setPhoneConsultDiscontPrice(double phoneConsultDiscontPrice) {
		this.phoneConsultDiscontPrice = phoneConsultDiscontPrice;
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

	public double getReturnVisitFee() {
		return returnVisitFee;
	}
	public void setReturnVisitFee(double returnVisitFee) {
		this.returnVisitFee = returnVisitFee;
	}
	public int getReturnVisitFlag() {
		return returnVisitFlag;
	}
	public void setReturnVisitFlag(int returnVisitFlag) {
		this.returnVisitFlag = returnVisitFlag;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public double getVideoConsultDiscontPrice() {
		return videoConsultDiscontPrice;
	}
	public void setVideoConsultDiscontPrice(double videoConsultDiscontPrice) {
		this.videoConsultDiscontPrice = videoConsultDiscontPrice;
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
	public void setVideoConsultPrice(double videoConsultPrice) {
		this.videoConsultPrice = videoConsultPrice;
	}

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public double getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(double averageScore) {
		this.averageScore = averageScore;
	}

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

	/**
	 * Builds a fresh HashMap on every call and reads no instance state, so callers may modify the
	 * result freely. For example, get(TODAY_NO_PB), that is get(1), returns the "no schedule
	 * today" text, get(HAVE_PB) returns "", and any key outside 0 to 3 returns null.
	 */
	public Map<Integer, String> initPBTypeText(){
		Map<Integer, String> map  = new HashMap<>();
		map.put(HAVE_PB,"");
		map.put(  NO_NEED_PB,"");
		map.put(  TODAY_NO_PB,"今日无排班");
		map.put(  NO_PB,"暂无排班");
		return map;
	}


}
