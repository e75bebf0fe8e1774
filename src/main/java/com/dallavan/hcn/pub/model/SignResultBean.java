/*
 * Result of a sign request: the application, package count and lists, total fee, doctor, and
 * whether to continue.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/**
 * 签约返回
 *
 */
public class SignResultBean extends BaseVo {
    public SignApply signApply;
    public String signPackNum;
    public List<ServicePackageBean> pcnApplyPack;
    public Long remainTime;
    public double totalFee;

    public String doctorId;
    public String doctorName;
    public List<ServicePackageBean> specialServiceList;

    public boolean nextStep; // true继续 false停止
    /**
     * Maps a null remainTime to 0L so callers can unbox it safely; reading the public field
     * directly can still give null.
     */
    public Long getRemainTimes() {
        if (remainTime == null)
            return 0L;
        return remainTime;
    }
}
