/*
 * Holds the response of a fee pre-calculation and can match the fee ids it reports as duplicated
 * back to the fee items that were submitted.
 */
package com.dallavan.hcn.pub.base.pay.bean;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预算后的响应
 */
public class PreCalculateResultVo extends BaseVo {

        public String resultCode;//响应码：否 成功“0”; 不成功“-1”
        public String resultMessage;//消息：否 当解析时间失败时有消息
        public double selfPay;
        public String insuranceType;//医保类型:是 当因没有费用提交而走自费时有此字段。
        public String extraFeeDesc;//附加费用描述:否 当患者不在医院范围内才有值
        public double totalFee;
        //本次接口提交的items的第4部分，即value必须为“Valid”的不重复费用明细id，预算可能会传递很多费用id，院内查询缴费记录时会根据存在与否算出已缴金额
        public List<String> duplicated;

        public List<PreCalculateItemVo> items;//本次接口提交的items的第4部分
        public String precalId;


    /**
     * 求重复的费用项
     *
     * @param fees 上一个支付的所有费用项
     */
    public List<FeeItemVo> dupPayItem(List<FeeItemVo> fees) {
        // Returns null, not an empty list, when either list is null or empty; otherwise the result
        // may still be empty.
        if (fees==null||duplicated == null || fees.isEmpty() || duplicated.isEmpty()) {
            return null;
        }
        List<FeeItemVo> dupfees = new ArrayList<>();

        for (FeeItemVo fee : fees) {

            // Each matching id adds the fee again, so an id listed twice in duplicated yields that
            // fee twice; result order follows fees.
            for (String dup : duplicated) {

                if (TextUtils.equals(dup, fee.feeNo)) {

                    dupfees.add(fee);
                }
            }
        }
        return dupfees;
    }
}
