/*
 * Holds the on/off switches for five consultation kinds: image, video, telephone, return visit and
 * expert consultation. Each is a String with a plain getter and setter and no parsing.
 * ConsultHotDoctorVo stores its own returnVisitFlag as an int, so a flag with the same name has a
 * different type there. Values are passed through exactly as set, and any unset flag stays null.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class OnlineisOpenPBVo extends BaseVo {
    private String imageAbleFlag;//图文问诊开关
    private String videoFlag;//视频问诊开关
    private String telephoneFlag;//语音问诊开关
    private String returnVisitFlag;//复诊开关
    private String assistClinicFlag;//专家会诊开关

    public String getImageAbleFlag() {
        return imageAbleFlag;
    }

    public void setImageAbleFlag(String imageAbleFlag) {
        this.imageAbleFlag = imageAbleFlag;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getTelephoneFlag() {
        return telephoneFlag;
    }

    public void setTelephoneFlag(String telephoneFlag) {
        this.telephoneFlag = telephoneFlag;
    }

    public String getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(String returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    public String getAssistClinicFlag() {
        return assistClinicFlag;
    }

    public void setAssistClinicFlag(String assistClinicFlag) {
        this.assistClinicFlag = assistClinicFlag;
    }
}
