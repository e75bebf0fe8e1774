/*
 * Holds a WeChat pay error code and its text; success means ERR_OK.
 */
package com.dallavan.paylib.inter.api.wx;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果：errCode 0 为成功
 */
public class WxPayResult {
    private final int errCode;
    private final String errStr;

    public WxPayResult(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public boolean isSucceed() {
        return errCode == BaseResp.ErrCode.ERR_OK;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        // Text from the response takes priority; only a null errStr falls back to fixed text, e.g.
        // an unlisted code 5 gives 支付失败(5).
        if (errStr != null) return errStr;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return "支付成功";
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return "支付已取消";
            default:
                return "支付失败(" + errCode + ")";
        }
    }
}
