/*
 * Describes one delivery for an order: carrier id, code and name, fee, tracking number, contact
 * phone, a status code and the tracking history as a list of ExpressInfoVo entries. Besides plain
 * accessors, getExportStatusText turns the status code into a display label, which is the only
 * derived value in the class.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ExpressListVo extends BaseVo {

    private String expressId; //配送ID
    private String expressCode;//配送code
    private String expressName;//配送名称
    private double expressFee; //配送费用
    private String expressNumber; //配送单号
    private String expressPhone; //配送联系电话
    private String expressStatus; //配送状态 1在途中 2派件中 3已签收 4派送失败，其他为无

    private List<ExpressInfoVo> expressInfoList;//物流信息列表

    public List<ExpressInfoVo> getExpressInfoList() {
        return expressInfoList;
    }

    public void setExpressInfoList(List<ExpressInfoVo> expressInfoList) {
        this.expressInfoList = expressInfoList;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    /**
     * Maps the status code to its label: "2" yields 派件中, "4" yields 派送失败, and any other code, such
     * as "5" or "01", falls to the default and yields 无. Matching is on the exact text, so a code
     * with surrounding spaces also gives 无.
     */
    public String getExportStatusText() {
        // A switch on a null String throws NullPointerException, so null must not reach the
        // switch; empty input gets the same 无 as unknown codes.
        if (StringUtil.isEmpty(expressStatus)) {
            return "无";
        }
        String msg;
        switch (expressStatus) {
            case "1":
                msg = "在途中";
                break;
            case "2":
                msg = "派件中";
                break;
            case "3":
                msg = "已签收";
                break;
            case "4":
                msg = "派送失败";
                break;
            default:
                msg = "无";
                break;
        }
        return msg;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public double getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(double expressFee) {
        this.expressFee = expressFee;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public String getExpressPhone() {
        return expressPhone;
    }

    public void setExpressPhone(String expressPhone) {
        this.expressPhone = expressPhone;
    }
}
