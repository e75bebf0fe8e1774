/*
 * Holds one entry of a delivery's tracking history: a numeric status, the date as text and a
 * description, with plain getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExpressInfoVo extends BaseVo {
    /**
     * An int, unlike the String status code in ExpressListVo, and no labels are mapped for it
     * here.
     */
    private int deliverystatus;//物流状态
    private String expressDate; //物流日期
    private String content; //物流状态描述

    public int getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(int deliverystatus) {
        this.deliverystatus = deliverystatus;
    }

    public String getExpressDate() {
        return expressDate;
    }

    public void setExpressDate(String expressDate) {
        this.expressDate = expressDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
