/*
 * Holds the detail record of one online consultation: patient and doctor identity, institution and
 * department codes, consult type, price, diagnosis text, prescription data, string timestamps,
 * countdown values in seconds and an integer status code. Almost every member is a plain getter or
 * setter with no checks, so each field keeps whatever was last assigned, null included. The status
 * code is the only value the class interprets. Three predicates sort it into not-started,
 * in-progress and ended groups, and two mappers turn it into a display label, or a label plus a
 * color resource. Two lookup builders return fresh maps that turn consult-type keys and
 * doctor-title codes into display names.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import android.util.Pair;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线问诊详情
 */
public class ConsultDetailVo extends BaseVo {

    private String confirmedDiagnosis;
    private String pastConsultation;
    private String pastRecordId;
    private String pastLocalOrgId;
    /**
     * Prescription contents are held two ways: as the typed bean lists here and in
     * chineseMedicineList, and as the drugs string and the drugList strings. No code in this class
     * links them, so each is set and read on its own.
     */
    private List<DrugListBean> drugDetails;		//药方详细信息
    private List<ChineseMedicineListBean> chineseMedicineList;		//中药处方详细信息
    private List<String> prescriptionIdList;	//电子处方单列表
    private int avatar;
    private String visitingCardNumber;		//就诊卡号
    private String appointmentNumber;
    private String drugs;		//药品列表
    private String prescriptionStatus;
    private String prescriptionOrderFlag;
    private List<String> drugList;	//继续购药 删除处方后的药品集合
    private String mobile;
    private String userName;
    private String historyDiagnosis;	//历史诊断
    private String appointmentDate;
    private String appointmentTimes;
    /**
     * The four countdown values are plain longs. Nothing in this class decrements them or derives
     * them from the expire-time strings, so they change only through their setters.
     */
    private long payRemainingSeconds;		//支付还剩几秒
    private long acceptRemainingSeconds;	//接收还剩几秒
    private long endRemainingSeconds;		//结束还剩几秒
    private long prescriptionRemainingSeconds;	//有效期剩几秒
    private String avatarFileId;	//医生头像fileID
    private String consultId; //	问诊ID
    private String orgId; //	医疗机构代码
    private String orgName; //	机构名称
    private String deptId; //科室代码
    private String localDeptId; //科室代码（院内部门标识）
    private String deptName; //	科室名称
    /**
     * For a label lookup to succeed, this should hold one of the keys put by initConsultType. A
     * key absent from that map gives null from get.
     */
    private String consultType; //	问诊方式: imageAble-图文 telephone-电话,video-视频
    private String createUserId; //	问诊发起人用户ID
    private String consultMpiId; //	问诊人个人索引号
    private String personName; //	患者姓名
    private int age; //	年龄
    /**
     * Read by getSexValue, which calls endsWith on it, so that method needs this to be non-null.
     */
    private String gender; //	性别:1-男,2-女
    private String phoneNo; //	电话号码
    private String doctorId; //	医生id
    private String localDoctorId;	//医生Id（院内标识）
    private String doctorName;
    private String doctorTitle;
    private double price; //问诊费用
    private String question; //健康问题,病情描述
    /**
     * No method here splits this string, so callers must split it into individual file ids
     * themselves.
     */
    private String photoIds; // 附件多个,隔开 (图片fileId)
    private String diagnosis; //	诊断信息
    private String createTime; //	表单创建日期
    /**
     * accrptExpireTime and acceptExpireTime are separate fields with separate accessors, so
     * writing one leaves the other unchanged.
     */
    private String accrptExpireTime; //	接单过期时间
    private String acceptExpireTime;
    private String payExpireTime;
    private String consultExpireTime;
    private int cancelType; //	会话取消类型
    private String cancelTime;
    private String finishedTime; //	会话结束时间
    private String lastmodifyTime; //	最后更新时间
    /**
     * Drives isUnStart, isInProgress, isEnd, getconsultStatusText and getPair. Its initial value
     * is 0, which getPair treats as no status and answers with null.
     */
    private int consultStatus; //	会话状态
    private String tradeNo;
    private int evaluateFlag;
    private String receptionConfirmTime;
    private String roomId;
    private String schedulingId;
    private String consultAskPhoneNo;
    /**
     * Public and without accessors, so callers read and write it directly. No method in this class
     * reads it.
     */
    public long localCurrentTime;

    public String getConfirmedDiagnosis() {
        return confirmedDiagnosis;
    }

    public void setConfirmedDiagnosis(String confirmedDiagnosis) {
        this.confirmedDiagnosis = confirmedDiagnosis;
    }

    public String getPastConsultation() {
        return pastConsultation;
    }

    public void setPastConsultation(String pastConsultation) {
        this.pastConsultation = pastConsultation;
    }

    public String getPastRecordId() {
        return pastRecordId;
    }

    public void setPastRecordId(String pastRecordId) {
        this.pastRecordId = pastRecordId;
    }

    public String getPastLocalOrgId() {
        return pastLocalOrgId;
    }

    public void setPastLocalOrgId(String pastLocalOrgId) {
        this.pastLocalOrgId = pastLocalOrgId;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public List<DrugListBean> getDrugDetails() {
        return drugDetails;
    }

    public void setDrugDetails(List<DrugListBean> drugDetails) {
        this.drugDetails = drugDetails;
    }

    public String getVisitingCardNumber() {
        return visitingCardNumber;
    }

    public void setVisitingCardNumber(String visitingCardNumber) {
        this.visitingCardNumber = visitingCardNumber;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

	public String getDrugs() {
		return drugs;
	}

	public void setDrugs(String drugs) {
		this.drugs = drugs;
	}

	public String getPrescriptionStatus() {
		return prescriptionStatus;
	}

	public void setPrescriptionStatus(String prescriptionStatus) {
		this.prescriptionStatus = prescriptionStatus;
	}

	public String getPrescriptionOrderFlag() {
		return prescriptionOrderFlag;
	}

	public void setPrescriptionOrderFlag(String prescriptionOrderFlag) {
		this.prescriptionOrderFlag = prescriptionOrderFlag;
	}

	public List<String> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<String> drugList) {
		this.drugList = drugList;
	}

	public long getPrescriptionRemainingSeconds() {
		return prescriptionRemainingSeconds;
	}

	public void setPrescriptionRemainingSeconds(long prescriptionRemainingSeconds) {
		this.prescriptionRemainingSeconds = prescriptionRemainingSeconds;
	}

	/**
	 * Declared among the accessors, like level, cancelReason and startConsultFlag. Being an int,
	 * it reads 0 until set.
	 */
	private int evaluationId;	//评价ID

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
    private String cancelReason;	//取消原因

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getHistoryDiagnosis() {
        return historyDiagnosis;
    }

    public void setHistoryDiagnosis(String historyDiagnosis) {
        this.historyDiagnosis = historyDiagnosis;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTimes() {
        return appointmentTimes;
    }

    public void setAppointmentTimes(String appointmentTimes) {
        this.appointmentTimes = appointmentTimes;
    }

    public List<String> getPrescriptionIdList() {
        return prescriptionIdList;
    }

    public void setPrescriptionIdList(List<String> prescriptionIdList) {
        this.prescriptionIdList = prescriptionIdList;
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

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public long getAcceptRemainingSeconds() {
        return acceptRemainingSeconds;
    }

    public void setAcceptRemainingSeconds(long acceptRemainingSeconds) {
        this.acceptRemainingSeconds = acceptRemainingSeconds;
    }

    public long getEndRemainingSeconds() {
        return endRemainingSeconds;
    }

    public void setEndRemainingSeconds(long endRemainingSeconds) {
        this.endRemainingSeconds = endRemainingSeconds;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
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

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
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

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
    
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public int getCancelType() {
        return cancelType;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getLastmodifyTime() {
        return lastmodifyTime;
    }

    public void setLastmodifyTime(String lastmodifyTime) {
        this.lastmodifyTime = lastmodifyTime;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getEvaluateFlag() {
        return evaluateFlag;
    }

    public void setEvaluateFlag(int evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    public String getReceptionConfirmTime() {
        return receptionConfirmTime;
    }

    public void setReceptionConfirmTime(String receptionConfirmTime) {
        this.receptionConfirmTime = receptionConfirmTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    /**
     * Builds a new HashMap on each call, so a caller may change the result without affecting later
     * calls. It covers five consult-type keys, returnVisit and cloudClinic among them, beyond the
     * three listed on consultType. Example: get("video") gives the video-consult label, while an
     * unknown key gives null.
     */
    public Map<String,String> initConsultType(){
        Map<String,String> data = new HashMap<>();
        data.put("imageAble","图文问诊");
        data.put("telephone","电话问诊");
        data.put("video","视频问诊");

        data.put("returnVisit","复诊配药");
        data.put("cloudClinic","云诊室");
        return data;
    }

    /**
     * Maps doctor-title codes, kept as strings, to title names, and a fresh map is built on each
     * call. Only 231 to 235 and 999 are present, so a lookup with any other doctorTitle value
     * returns null rather than the not-specified label.
     */
    public Map<String,String> initConsultDocTitle(){
        Map<String,String> data = new HashMap<>();
        data.put("231", "主任医师");
        data.put("232", "副主任医师");
        data.put("233", "主治医师");
        data.put("234", "医师");
        data.put("235", "医士");
        data.put("999", "未说明");
        return data;
    }

    /**
     * Turns the int into a string and compares it, which matches exactly the int value 21. For
     * example, consultStatus 21 becomes "21" and returns true, while 210 becomes "210" and returns
     * false.
     */
    public boolean isUnStart() {
        return "21".equals(consultStatus+"");
    }

    /**
     * True only for 22, 23 or 24. Codes 10 and 99 fall into none of the three groups, so a caller
     * that tests isUnStart, isInProgress and isEnd in turn must still handle them separately.
     */
    public boolean isInProgress() {
        return "22".equals(consultStatus+"") ||
                "23".equals(consultStatus+"") ||
                "24".equals(consultStatus+"");
    }

    /**
     * True for 11 through 16. These are the same codes that getconsultStatusText labels as ended,
     * cancelled or closed.
     */
    public boolean isEnd() {
        return "11".equals(consultStatus+"") ||
                "12".equals(consultStatus+"") ||
                "13".equals(consultStatus+"") ||
                "14".equals(consultStatus+"") ||
                "15".equals(consultStatus+"") ||
                "16".equals(consultStatus+"");
    }

    /**
     * Returns the label for each known status and an empty string for anything else, 0 and 99
     * included. Several codes share a label: 11 and 15 both give the ended text, and 12, 13 and 16
     * the cancelled text. The label alone therefore cannot recover the code.
     */
    public String getconsultStatusText(){
        switch (consultStatus){
            case 10:
                return "待支付";
            case 11:
                return "已结束";
            case 12:
                return "已取消";
            case 13:
                return "已取消";
            case 14:
                return "已关闭";
            case 15:
                return "已结束";
            case 16:
                return "已取消";
            case 21:
                return "待接诊";
            case 22:
                return "进行中";
            case 23:
                return "待下单";
            case 24:
                return "已下单";
            default:
                return "";
        }
    }

    /**
     * Pairs the status label with an Android color resource id, not a resolved color, so the
     * caller must resolve it through Resources before painting. Unlike getconsultStatusText, it
     * returns null rather than an empty string for unknown codes, and it also recognises 99.
     */
    public Pair<String, Integer> getPair() {
        // 0 is the field's initial value. Returning here keeps the unset case out of the switch
        // and gives the same null as the default branch.
        if (consultStatus == 0) {
            return null;
        }

        // The labels here repeat those in getconsultStatusText. A code added or relabelled in one
        // method has to be matched in the other for the two to agree.
        switch (consultStatus) {
            case 10:
                return new Pair<>("待支付", R.color.orange_text);
            case 11:
                return new Pair<>("已结束", R.color.gray_text_6);
            case 12:
                return new Pair<>("已取消", R.color.gray_text_6);
            // Code 13 shares the cancelled label with 12 and 16, but it is the only cancelled case
            // drawn in the red resource.
            case 13:
                return new Pair<>("已取消", R.color.red_text);
            case 14:
                return new Pair<>("已关闭", R.color.gray_text_6);
            case 15:
                return new Pair<>("已结束", R.color.gray_text_6);
            case 16:
                return new Pair<>("已取消", R.color.gray_text_6);
            case 21:
                return new Pair<>("待接诊", R.color.orange_text);
            case 22:
                return new Pair<>("进行中", R.color.actionbar_bg);
            case 23:
                return new Pair<>("待下单", R.color.gray_text_6);
            case 24:
                return new Pair<>("已下单", R.color.gray_text_6);
            // 99 appears only in this switch. isEnd, isInProgress and getconsultStatusText do not
            // recognise it, so a deleted consult has a pair but an empty text label.
            case 99:  //已删除
                return new Pair<>("已删除", R.color.gray_text_6);
            default:
                return null;
        }
    }

    /**
     * Checks only the end of gender. "1" and "01" both give the male label, "2" gives the female
     * label, and any other value, including an empty string, gives "". gender must be non-null,
     * because calling endsWith on null throws NullPointerException.
     */
    public String getSexValue() {
        String sexValue = "";
        if (this.gender.endsWith("1")) {
            sexValue = "男";
        } else if (this.gender.endsWith("2")) {
            sexValue = "女";
        }
        return sexValue;
    }

	/**
	 * Accessors for acceptExpireTime, kept apart from getAccrptExpireTime and setAccrptExpireTime.
	 */
	public String getAcceptExpireTime() {
		return acceptExpireTime;
	}

	public void setAcceptExpireTime(String acceptExpireTime) {
		this.acceptExpireTime = acceptExpireTime;
	}

	/**
	 * avatar is an int held apart from the avatarFileId string, and nothing here converts one into
	 * the other.
	 */
	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	/**
	 * A plain int flag with only a getter and a setter, reading 0 until it is set.
	 */
	private int startConsultFlag;

	public int getStartConsultFlag() {
		return startConsultFlag;
	}

	public void setStartConsultFlag(int startConsultFlag) {
		this.startConsultFlag = startConsultFlag;
	}
}
