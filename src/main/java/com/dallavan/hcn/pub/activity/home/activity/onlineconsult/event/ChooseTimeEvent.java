/*
 * Wraps one AppointNumVo in a public, mutable field. The constructor and the setter store it
 * exactly as given, with no null check.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event;

import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumVo;

/**
 * 用户问诊时，点击时间
 **/
public class ChooseTimeEvent {

    public AppointNumVo appointNumVo;

    public AppointNumVo getAppointNumVo() {
        return appointNumVo;
    }

    public void setAppointNumVo(AppointNumVo appointNumVo) {
        this.appointNumVo = appointNumVo;
    }

    public ChooseTimeEvent(AppointNumVo appointNumVo){
        this.appointNumVo = appointNumVo;

    }
}
