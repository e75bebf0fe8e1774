/*
 * Describes one service within a package, with usage counts, dates and price. The first eight
 * fields and signServiceId are public and also wrapped by accessors, so direct writes and setters
 * change the same value. The other eight fields are private and reached only through their
 * accessors.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceVo extends BaseVo {

    public int spPackId;
    public int serviceId;
    public int spServiceId;
    /**
     * times and remainTimes are separate counts, and nothing here keeps remainTimes at or below
     * times.
     */
    public int times;
    public String serviceName;
    public String serviceDesc;
    public int remainTimes;
    public int personNum;

    /**
     * These fields have no direct access and are read and written only through the getters and
     * setters below.
     */
    private String correlationCode;
    private String endDate;
    private int executeFlag;
    /**
     * price is stored as text, so no arithmetic or formatting happens in this class.
     */
    private String price;
    /**
     * signPackId is an int here, while ServicePackageVo stores it as a String, so mapping between
     * the two needs a conversion.
     */
    private int signPackId;
    private String spPackName;
    private String startDate;
    private String suitableObject;
    //签约服务ID
    public int signServiceId;

    /**
     * Has no accessor and starts false, so callers read and set it directly.
     */
    public boolean isSignleService = false;

    /**
     * Getters return the stored value as is, and setters store the argument without checks, so
     * null strings and negative counts pass through unchanged.
     */
    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getSignServiceId() {
        return signServiceId;
    }

    public void setSignServiceId(int signServiceId) {
        this.signServiceId = signServiceId;
    }

    public int getSpPackId() {
        return spPackId;
    }

    public void setSpPackId(int spPackId) {
        this.spPackId = spPackId;
    }

    public int getSpServiceId() {
        return spServiceId;
    }

    public void setSpServiceId(int spServiceId) {
        this.spServiceId = spServiceId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getCorrelationCode() {
        return correlationCode;
    }

    public void setCorrelationCode(String correlationCode) {
        this.correlationCode = correlationCode;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getExecuteFlag() {
        return executeFlag;
    }

    public void setExecuteFlag(int executeFlag) {
        this.executeFlag = executeFlag;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSignPackId() {
        return signPackId;
    }

    public void setSignPackId(int signPackId) {
        this.signPackId = signPackId;
    }

    public String getSpPackName() {
        return spPackName;
    }

    public void setSpPackName(String spPackName) {
        this.spPackName = spPackName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getSuitableObject() {
        return suitableObject;
    }

    public void setSuitableObject(String suitableObject) {
        this.suitableObject = suitableObject;
    }
}
