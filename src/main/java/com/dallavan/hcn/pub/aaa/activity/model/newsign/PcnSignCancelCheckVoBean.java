/*
 * Carries counts and flags about cancelling and renewing a signing. They sit in private fields
 * that are reached only through plain getters and setters, which store values without checks.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class PcnSignCancelCheckVoBean extends BaseVo {
    /**
     * Kept as a String, while the other four fields are ints that read 0 until set.
     */
    private String cancelSignTimes;
    private int cancelTotalTimes;
    /**
     * isCancel and renew are int flags rather than booleans, so callers compare numbers.
     */
    private int isCancel;
    private int renew;
    private int signTimes;

    public String getCancelSignTimes() {
        return cancelSignTimes;
    }

    public void setCancelSignTimes(String cancelSignTimes) {
        this.cancelSignTimes = cancelSignTimes;
    }

    public int getCancelTotalTimes() {
        return cancelTotalTimes;
    }

    public void setCancelTotalTimes(int cancelTotalTimes) {
        this.cancelTotalTimes = cancelTotalTimes;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public int getRenew() {
        return renew;
    }

    public void setRenew(int renew) {
        this.renew = renew;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }
}
