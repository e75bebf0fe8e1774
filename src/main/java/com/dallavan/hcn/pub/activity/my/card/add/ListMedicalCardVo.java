/*
 * Holds one medical card's type, number and patient nature as plain bean properties. It adds a
 * check flag that is not card data but marks whether the card is ticked for selection.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院登记在某预留手机号下的一张就诊卡；check 为绑卡对话框里的勾选状态（本地用）
 */
public class ListMedicalCardVo extends BaseVo {

    private String cardType;//卡类型
    private String cardNo;//卡号
    private String patientNature;//病人性质
    /**
     * A primitive, so every card starts unticked until setCheck(true) is called.
     */
    private boolean check;//是否勾选

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPatientNature() {
        return patientNature;
    }

    public void setPatientNature(String patientNature) {
        this.patientNature = patientNature;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
