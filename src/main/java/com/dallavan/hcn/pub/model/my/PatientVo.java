/*
 * One member in a member list, with personal details, certificate, registration state and a list
 * of cards. Besides plain accessors it derives three values. getFamily copies the identifying
 * fields into a new FamilyVo, getAge passes the dob string to DateUtil, and getSexValue turns the
 * sex code into a display character. isVisible is public UI state for showing the card view,
 * separate from the data fields.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

/**
 * 成员列表
 */
public class PatientVo extends BaseVo {
    public boolean isVisible; // 点击整条显示或隐藏cardView
    private String sex;// 性别(1-男;2-女)
    private String dob;// 出生年月(yyyy-MM-dd)
    private String personName;// 姓名
    private String mpiId;// 主索引号
    private CertificateVo certificate;// 证件信息

    /**
     * Kept as a String, while registered is a primitive boolean that reads false until set.
     */
    private String certified;// 是否认证
    private boolean registered;// 是否注册
    private String photoFileId;// 头像附件id
    private String phoneNo; // 绑定手机号
    private String relation; // 亲友关系
    private List<CardsInfoVo> cards;//卡信息

    public String getPhotoFileId() {
        return photoFileId;
    }

    public void setPhotoFileId(String photoFileId) {
        this.photoFileId = photoFileId;
    }

    public CertificateVo getCertificate() {
        return certificate;
    }

    public void setCertificate(CertificateVo certificate) {
        this.certificate = certificate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public List<CardsInfoVo> getCards() {
        return cards;
    }

    public void setCards(List<CardsInfoVo> cards) {
        this.cards = cards;
    }

    /**
     * Copies only personName, mpiId and certificate. The certificate object is shared, not copied,
     * so changing it through the FamilyVo also changes it here. The result's equality rests on the
     * copied mpiId.
     */
    public FamilyVo getFamily() {
        FamilyVo family = new FamilyVo();
        family.personName = getPersonName();
        family.mpiId = getMpiId();
        family.certificate = getCertificate();
        return family;
    }

    /**
     * Age in completed years, taking month and day into account: someone born in December and
     * asked in the following January gets 0. An empty dob gives 0.
     */
    public int getAge() {
        return DateUtil.getAge(dob);
    }

    /**
     * Tests only the last character: "1" or "01" gives "男", "2" gives "女", and anything else gives
     * "". sex must be non-null, since endsWith is called on it directly.
     */
    public String getSexValue() {
        String sex_true = "";
        if (sex.endsWith("1")) {
            sex_true = "男";
        } else if (sex.endsWith("2")) {
            sex_true = "女";
        }
        return sex_true;
    }

}
