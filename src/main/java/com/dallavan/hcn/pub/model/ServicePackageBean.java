/*
 * Holds one service package as the client sees it: prices, selection state, signing ids and dates,
 * its service items and discount prices. One bean can carry either package-style data (spPackId,
 * spPackName, packDesc) or service-style data (serviceId, serviceName, serviceDesc). Three getters
 * read the package field first and fall back to the service field. Every field is public, so code
 * that reads the field directly gets no fallback.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.util.StringUtil;

import java.util.List;

/**
 * 服务包
 *
 */
public class ServicePackageBean extends BaseVo {

    public double price;
    public double discountPrice;
    public int isSelected; //0未选中
    public long spPackId;
    public String packDesc;
    public String suitableObject;
    public String serviceName;
    public String serviceDesc;
    public String existInSpPackIds;   // 是否已经存在的服务包id集合
    public List<ServiceProgramBean> itemList;
    public int signId;
    public String endDate;
    public long serviceId;//专科服务id
    public long signPackId;
    public String spPackName;//专科服务名称
    public String tenantId;
    public long applyId;
    public List<PriceBean> discountList;
    public boolean check;
    public long aserviceId;//家庭医生服务id
    public String startDate;
    /**
     * Starts at 1 rather than Java's default 0, so a package never given a count reads as one;
     * setTimes overwrites it.
     */
    public int times = 1;
    public int signServiceId;
    public int spServiceId;
    public String spServiceName;
    /**
     * Starts true, unlike check, which starts false.
     */
    public boolean isclick = true;

    public List<PriceBean> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<PriceBean> discountList) {
        this.discountList = discountList;
    }

    public long getSpPackId() {
        // Zero is treated as unset. For example, spPackId 0 with serviceId 42 returns 42, while
        // spPackId 7 returns 7 whatever serviceId holds.
        return spPackId != 0 ? spPackId : serviceId;
    }

    public String getSpPackName() {
        // When StringUtil.isEmpty reports spPackName empty, serviceName is returned as it is, so
        // the result can still be empty if both are unset.
        return StringUtil.isEmpty(spPackName) ? serviceName : spPackName;
    }

    public String getSuitableObject() {
        return suitableObject;
    }

    public String getPackDesc() {
        // Uses the same fallback rule as getSpPackName, from packDesc to serviceDesc.
        return StringUtil.isEmpty(packDesc) ? serviceDesc : packDesc;
    }

    public List<ServiceProgramBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ServiceProgramBean> itemList) {
        this.itemList = itemList;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getSignId() {
        return signId;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public int getSignServiceId() {
        return signServiceId;
    }

    public void setSignServiceId(int signServiceId) {
        this.signServiceId = signServiceId;
    }

    public int getSpServiceId() {
        return spServiceId;
    }

    public void setSpServiceId(int spServiceId) {
        this.spServiceId = spServiceId;
    }

    public String getSpServiceName() {
        return spServiceName;
    }

    public void setSpServiceName(String spServiceName) {
        this.spServiceName = spServiceName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

}
