/*
 * Names which appointment list an event concerns: outpatient or inpatient.
 */
package com.dallavan.checkappointment.event;

/**
 * 预约变化后通知对应列表刷新：门诊或住院
 */
public enum GoToAppointmentEvent {
    OUTPATIENT, INPATIENT
}
