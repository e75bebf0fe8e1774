/*
 * Pairs a trade status code with its message and turns the codes "1" to "4" into display titles
 * and boolean checks.
 */
package com.dallavan.hcn.pub.base.pay.bean.pay;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

public class TradeStatus extends BaseVo {

    public TradeStatus() {
    }

    public TradeStatus(String status, String stateMsg) {
        this.status = status;
        this.stateMsg = stateMsg;
    }

    public String status;//T3000 预交金交易状态:1：支付失败 2：交易处理中 3：交易成功 4：交易失败
    public String stateMsg;//(T3001)			预交金交易状态错误提示（如交易处理中，交易失败）
    public static final String PAY_FAIL = "1";
    public static final String TRADE_ING = "2";
    public static final String TRADE_SUCCESS = "3";
    public static final String TRADE_FAIL = "4";

    public String getTitle() {
        // Switching on a null String throws NullPointerException, so null returns early; unknown
        // codes fall through to the empty string below.
        if (status == null) return "";
        switch (status) {
            case PAY_FAIL:
                return "支付失败";
            case TRADE_ING:
                return "交易处理中";

            case TRADE_SUCCESS:
                return "交易成功";

            case TRADE_FAIL:
                return "交易失败";
        }
        return "";
    }

    /**
     * TextUtils.equals returns false when status is null, so each of these checks is false then.
     */
    public boolean isSuccess() {
        return TextUtils.equals(TRADE_SUCCESS, status);
    }

    public boolean isApplying() {
        return TextUtils.equals(TRADE_ING, status);
    }

    public boolean isPayFail() {
        return TextUtils.equals(PAY_FAIL, status);
    }
}
