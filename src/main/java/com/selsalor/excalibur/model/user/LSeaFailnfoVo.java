/*
 * Carries three image references for a user, each as a public String URL plus a String unique
 * identifier: an ID-card image, a national image and a face image. It extends LSeaBaseVo, and
 * toString prints all six fields.
 */
package com.selsalor.excalibur.model.user;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 类描述：获取用户失败照片
 **/
public class LSeaFailnfoVo extends LSeaBaseVo {
    /**
     * @var 身份证图片url
     */
    public String figurePic;

    /**
     * @var 医保国图片url
     */
    public String nationalPic;

    /**
     * @var 人脸图片url
     */
    public String facePic;

    /**
     * @var 身份证图片唯一识别码
     */
    public String figureUuid;

    /**
     * @var 医保国图片唯一识别码
     */
    public String nationalUuid;

    /**
     * @var 人脸图片唯一识别码
     */
    public String faceUuid;

    @Override
    public String toString() {
        // Unset fields print as 'null'; fields of LSeaBaseVo are not included.
        return "LSeaFailnfoVo{" +
                "figurePic='" + figurePic + '\'' +
                ", nationalPic='" + nationalPic + '\'' +
                ", facePic='" + facePic + '\'' +
                ", figureUuid='" + figureUuid + '\'' +
                ", nationalUuid='" + nationalUuid + '\'' +
                ", faceUuid='" + faceUuid + '\'' +
                '}';
    }
}
