/*
 * Bundles one sign-up: the person as a FamilymenberVo, the sign record as a SignInfo, two service
 * package lists, and flag and QR-code switches. SignHistoryListActivity fills only the person and
 * the sign record before passing it to the detail screen, so the package lists stay null on that
 * path.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.List;

public class SignApplyVo extends BaseVo {

    private FamilymenberVo familymenberVo;
    /**
     * Public and false by default; nothing in this class reads it.
     */
    public boolean flag = false;
    private SignInfo signApply;
    private List<ServicePackageBean> pcnApplyPack;
    private List<ServicePackageBean> specialServiceListPack;
    /**
     * Exposed through isQrcode and setQrcode, and false unless set.
     */
    private boolean isQrcode = false;

    public List<ServicePackageBean> getSpecialServiceListPack() {
        return specialServiceListPack;
    }

    public void setSpecialServiceListPack(List<ServicePackageBean> specialServiceListPack) {
        this.specialServiceListPack = specialServiceListPack;
    }

    public boolean isQrcode() {
        return isQrcode;
    }

    public void setQrcode(boolean qrcode) {
        isQrcode = qrcode;
    }

    public FamilymenberVo getFamilymenberVo() {
        return familymenberVo;
    }

    public void setFamilymenberVo(FamilymenberVo familymenberVo) {
        this.familymenberVo = familymenberVo;
    }

    public SignInfo getSignApply() {
        return signApply;
    }

    public void setSignApply(SignInfo signApply) {
        this.signApply = signApply;
    }

    public List<ServicePackageBean> getPcnApplyPack() {
        return pcnApplyPack;
    }

    public void setPcnApplyPack(List<ServicePackageBean> pcnApplyPack) {
        this.pcnApplyPack = pcnApplyPack;
    }
}
