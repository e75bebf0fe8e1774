/*
 * Holds the pickup hospital's name, address, phone and pickup place, plus its coordinates. All
 * values are plain text, set and read through getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * pcn.drugOrderService.getExecuteAddress 的返回：取药医院及其地址、电话、取药地点。
 */
public class ExecuteAddressVo extends BaseVo {
    private String orgName;//医院名称
    private String address;//医院地址
    /**
     * Text, so it is shown or dialed as received.
     */
    private String contactNo;//医院电话
    private String executeAddress;//取药地点
    /**
     * Text, so it must be parsed to a number before any map use; null or malformed text would fail
     * that parse.
     */
    private String latitude;//纬度
    private String longitude;//经度

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getExecuteAddress() {
        return executeAddress;
    }

    public void setExecuteAddress(String executeAddress) {
        this.executeAddress = executeAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
