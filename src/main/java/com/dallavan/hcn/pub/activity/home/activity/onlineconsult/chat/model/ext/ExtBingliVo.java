/*
 * Holds a patient's case card for the chat, which ExtMsgVo parses when contentType is 1, and
 * formats age, sex and consult time for display.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ExtBingliVo extends BaseVo {

    public int whetherShowConsultTime;

    public String personName;
    public int age;
    public String personSex;

    public String consultId;
    public String consultStartTime;
    public String consultEndTime;

    public String historyDiagnosis;
    public String drugsNeeded;
    public String question;
    public List<ExtPicVo> pictureList;
    public String consultType;

    public String getPersonAge(){
        // An age of 35 becomes "35岁", and an unset age gives "0岁".
        return age + "岁";
    }

    public String getPersonSex(){
        // Only "1" gives 男, and any other value, null included, gives 女.
        return "1".equals(personSex) ? "男" : "女";
    }

    /**
     * Both times are parsed as yyyy-MM-dd HH:mm:ss. The start keeps the date and minutes, the end
     * keeps only HH:mm, and the two are joined by a hyphen.
     */
    public String getConsultTime(){
        return DateUtil.formatDateStr(consultStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                + "-" + DateUtil.formatDateStr(consultEndTime, "yyyy-MM-dd HH:mm:ss","HH:mm");
    }

}
