/*
 * Holds one visit guide's content: its id, title and the file id of its image. Only the id is
 * held, so the image itself has to be fetched separately.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 就诊指南的内容：一张指南图片（getConsultGuide）。
 */
public class ClinicGuideDetailVo extends BaseVo {
    /**
     * The version number Java serialization checks for this class; changing it makes previously
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String guideName;
    /** 指南图片文件 */
    private String guideFileId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public String getGuideFileId() {
        return guideFileId;
    }

    public void setGuideFileId(String guideFileId) {
        this.guideFileId = guideFileId;
    }

}
