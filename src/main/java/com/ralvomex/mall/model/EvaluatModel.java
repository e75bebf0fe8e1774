/*
 * Carries one buyer review (id, avatar, name, text, time and level), and its getters shape some
 * values for display. The name getter masks the buyer's name, and the time getter turns the stored
 * string into a year-month-day date.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import com.ralvomex.xlibs.utils.DateFormatUtils;

import java.io.Serializable;

public class EvaluatModel  implements Serializable{

    private long id;
    private String buyerAvatar;
    private String buyerName;
    private String evaluationInfo;
    private String evaluationTime;
    private int evaluationLevel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public String getBuyerName() {
        // A non-empty name shows its first character followed by two asterisks, so "abc" becomes
        // "a**"; a null or empty name gives a fixed placeholder name.
        if(!TextUtils.isEmpty(buyerName)){
            return buyerName.charAt(0) + "**" ;
        }
        else if(TextUtils.isEmpty(buyerName)){
            return "匿名用户";
        }
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getEvaluationInfo() {
        return evaluationInfo;
    }

    public void setEvaluationInfo(String evaluationInfo) {
        this.evaluationInfo = evaluationInfo;
    }

    public String getEvaluationTime() {
        // The raw string is kept as stored and reformatted on each read through DateFormatUtils
        // with the pattern yyyy-MM-dd.
        return DateFormatUtils.formatStrToStr(evaluationTime,"yyyy-MM-dd");
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        this.evaluationLevel = evaluationLevel;
    }
}
