/*
 * Bundles the response for one signing application, which travels as a single object. It holds the
 * SignHistoryDetail record, its service package and service lists, the cancel-check bean, an audit
 * code, and the sign and end dates. Only getServicePackageNum derives a value; everything else is
 * stored and returned as given.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.ArrayList;

public class SignHistoryDetailVo extends BaseVo {


    /// 申请签约信息
    private SignHistoryDetail applySignInfo;

    /// 申请服务包信息
    private ArrayList<ServicePackageBean> applyPackageInfo;

    /// 申请服务信息
    private ArrayList<ServicePackageBean> applyServiceInfo;

    private PcnSignCancelCheckVoBean pcnSignCancelCheckVo;  //解约租户信息和退款信息
    public int auditCode;//审批码
    private String signDate; // 签约时间

    public String endDate;

    public ArrayList<ServicePackageBean> getApplyServiceInfo() {
        return applyServiceInfo;
    }

    public void setApplyServiceInfo(ArrayList<ServicePackageBean> applyServiceInfo) {
        this.applyServiceInfo = applyServiceInfo;
    }

    public PcnSignCancelCheckVoBean getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(PcnSignCancelCheckVoBean pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }

    public SignHistoryDetail getApplySignInfo() {
        return applySignInfo;
    }

    public void setApplySignInfo(SignHistoryDetail applySignInfo) {
        this.applySignInfo = applySignInfo;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public ArrayList<ServicePackageBean> getApplyPackageInfo() {
        return applyPackageInfo;
    }

    public void setApplyPackageInfo(ArrayList<ServicePackageBean> applyPackageInfo) {
        this.applyPackageInfo = applyPackageInfo;
    }

    public String getServicePackageNum() {
        // A null list and an empty list both give "共0个". A list of 3 packages gives "共3个". The
        // count comes from applyPackageInfo only, not from applyServiceInfo.
        return applyPackageInfo == null || applyPackageInfo.size() == 0 ? "共0个" : "共" + applyPackageInfo.size() + "个";
    }
}
