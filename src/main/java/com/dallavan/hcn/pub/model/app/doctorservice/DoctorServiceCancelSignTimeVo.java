/*
 * Cancellation info for a sign-up application: times cancelled, whether cancelling is allowed, and
 * an int renew value.
 */
package com.dallavan.hcn.pub.model.app.doctorservice;

import com.dallavan.hcn.pub.model.BaseVo;

public class DoctorServiceCancelSignTimeVo extends BaseVo {
    public String cancelSignTimes;  //撤销次数
    public String isCancel;         //是否可撤销 0：不可撤销 1：可撤销
    public int renew;
}
