/*
 * Holds one fee line of a bill; a fee whose required flag is "1" always counts as selected, and
 * the selected state picks the checkbox drawable.
 */
package com.dallavan.hcn.pub.base.pay.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONType;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * fastjson leaves these five fields out when it serializes the object.
 */
@JSONType(ignores = {"feeDesc", "feeDate", "totalFee", "required", "isSelected"})
public class FeeItemVo extends BaseVo {

    public String feeTypeCode;
    public String feeNo;
    public String feeType;//费用类型编码
    public String feeDesc;//费用类型描述
    public String feeDate;
    public double totalFee;

    /**
     * 是否必须支付
     */
    public String required = "0";

    public boolean isSelected;

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        // Required fees ignore the stored flag, so setSelected(false) cannot clear them.
        return isRequired() ? true : isSelected;
    }

    public boolean isRequired() {
        // Only the exact string "1" counts as required; the default "0", null or any other value
        // gives false.
        return TextUtils.equals("1", required);
    }

    public int getSelectRes() {
        return isSelected() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p;
    }
}
