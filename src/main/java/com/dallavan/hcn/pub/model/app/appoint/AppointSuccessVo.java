/*
 * Data holder extending BaseVo for the details of a completed appointment.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Most text fields start as "" so reading them before assignment gives an empty string rather than
 * null; serialNumber, amount, invoiceNumber, cardType, cardNum, startDt and endDt have no
 * initializer and start null, and id starts at 0.
 */
public class AppointSuccessVo extends BaseVo {
    public String hospital = "";
    public String dept = "";
    public String doctor = "";
    public String price = "";
    public String time = "";
    public String serialNumber;
    public String name = "";
    public String payType = "";
    public String appointCard = "";
    public String address = "";
    public String amount;
    public int id;
    public String invoiceNumber;
    public String cardType;
    public String cardNum;
    public String startDt;
    public String endDt;
}
