/*
 * Result of submitting an appointment: amount to pay, serial and budget order numbers, time,
 * settlement details and invoice number; the JSON overrides convert nothing and toJson returns
 * null.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppiontSubmitResult extends BaseVo{
    //预算单支付的钱
    public String payAmount;
    //流水号
    public String paymentBudgetNumber;
    //预算单号
    public String hisOrderNumber;
    //时间
    public String time;
    //结算单
    public String settlementDetails;
    //发票号
    public String invoiceNumber;

    public int registrationId;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
