/*
 * Carries one public health activity and adds two display getters that turn raw values into text.
 * Both getters return Strings while the matching setters take the raw field types, so jobTitle
 * stays a code and readCount a number in storage.
 */
package com.dallavan.hcn.pub.model.service;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约服务-公共健康活动-VO
 */

public class HealthyActivitiesVo extends BaseVo {

    public long id;
    public String title;
    public String createDt;
    public String img;
    public int readCount;
    public String address;
    public String lectureTime;
    public String speakers;
    public String jobTitle;
    public String fee;
    public String createUser;
    public String contactPhone;
    public String contact;
    public int atype;
    public String startTime;
    public String peopleClassifyIds;

    /**
     * Empty or null codes, 999 and any code outside 231 to 235 all yield an empty string; only the
     * five listed codes give a title.
     */
    public String getJobTitle() {
        String strJobTitle = "";
        if (!TextUtils.isEmpty(jobTitle)) {
            if (jobTitle.equals("231")) {
                strJobTitle = "主任医师";
            } else if (jobTitle.equals("232")) {
                strJobTitle = "副主任医师";
            } else if (jobTitle.equals("233")) {
                strJobTitle = "主治医师";
            } else if (jobTitle.equals("234")) {
                strJobTitle = "医师";
            } else if (jobTitle.equals("235")) {
                strJobTitle = "医士";
            } else if (jobTitle.equals("999")) {
                strJobTitle = "";
            }
        }
        return strJobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Above 9999 the count shows in thousands with one truncated digit: 12345 gives 12 and 345,
     * hence 12.3k; 12050 leaves 50, under 100, hence 12k. Counts of 9999 or less, negatives
     * included, print as is.
     */
    public String getReadCount() {
        String strreadCount = "";
        if (readCount > 9999) {
            int thousand = readCount / 1000;
            int m = readCount % 1000;
            if (m > 99) {
                strreadCount = thousand + "." + m / 100 + "k";
            } else {
                strreadCount = thousand + "k";
            }
        } else {
            strreadCount = readCount + "";
        }
        return strreadCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
