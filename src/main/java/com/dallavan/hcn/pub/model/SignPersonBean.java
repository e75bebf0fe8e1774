/*
 * Holds one signed person's identity, contact details, address and start date, with the names of
 * the packages and services they signed.
 */
package com.dallavan.hcn.pub.model;

import java.util.ArrayList;

/**
 * 签约人员信息bean
 */
public class SignPersonBean extends BaseVo {
    public String address;
    public String beginDate;
    public String idCard;
    public String idCardType;
    public String personName;
    public String phoneNo;
    public ArrayList<String> signPackNameList;
    public ArrayList<String> signServiceNameList;

}
