/*
 * Plain holder for the queue position after sign-in: the number now being called and the patient's
 * own number, both kept as strings with no checks.
 */
package com.dallavan.checkappointment.model;

/**
 * 签到后的排队信息：当前叫号与本人序号；序号为空表示还没有排队数据
 */
public class SignQueueVo {
    private String currentNumber;
    private String serialNumber;

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
