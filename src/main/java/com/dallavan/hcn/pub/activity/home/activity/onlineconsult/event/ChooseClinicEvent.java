/*
 * Carries one selected OnlineHisClinicVo in a public, mutable field. The constructor and the
 * setter both store the value exactly as given, including null.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event;

import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicVo;

public class ChooseClinicEvent {

    public OnlineHisClinicVo onlineHisClinicVo;

    public ChooseClinicEvent(OnlineHisClinicVo onlineHisClinicVo) {
        this.onlineHisClinicVo = onlineHisClinicVo;
    }

    public OnlineHisClinicVo getOnlineHisClinicVo() {
        return onlineHisClinicVo;
    }

    public void setOnlineHisClinicVo(OnlineHisClinicVo onlineHisClinicVo) {
        this.onlineHisClinicVo = onlineHisClinicVo;
    }
}
