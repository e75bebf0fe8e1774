/*
 * Wraps the raw key/value map from an Alipay payment call, keeping only the resultStatus, result
 * and memo entries. It turns the status code into a success flag and a user-facing Chinese
 * message.
 */
package com.dallavan.paylib.inter.api.ali;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;//返回码

    private String result;

    private String memo;

    /**
     * A null map returns early, leaving all three fields null. Keys other than the three known
     * ones are ignored, and a missing key leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * "9000" gives the success text and "8000" gives the pending-confirmation text. Any other
     * value, including null, gives the failure text.
     */
    public String getErrInfo(){
        if (TextUtils.equals(resultStatus, "9000")) {
            return "支付成功";
        } else {
            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "8000"代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000"))
                return "支付结果确认中,请注意查看支付宝信息";
            else
                return "支付失败";
        }
    }

    /**
     * True only for "9000", so a pending "8000" result counts as not succeeded.
     */
    public boolean isSucceed(){
        return TextUtils.equals(resultStatus, "9000");

    }
}
