/*
 * Holds one queue's summary figures and labels: front, current, remaining and waiting numbers,
 * doctor type and queue name. All six fields are Strings with plain getters and setters, so any
 * arithmetic or ordering on the counts needs parsing first.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;

public class ListQueuesBean extends BaseVo{

    private String frontNumber;
    private String currentNumber;
    private String  doctorType;
    private String queueName;
    private String remainingNumber;
    /**
     * A String here, unlike the int waitingNumber in FamilyQueueBean.
     */
    private String waitingNumber;

    public String getFrontNumber() {
        return frontNumber;
    }

    public void setFrontNumber(String frontNumber) {
        this.frontNumber = frontNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getRemainingNumber() {
        return remainingNumber;
    }

    public void setRemainingNumber(String remainingNumber) {
        this.remainingNumber = remainingNumber;
    }

    public String getWaitingNumber() {
        return waitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        this.waitingNumber = waitingNumber;
    }
}
