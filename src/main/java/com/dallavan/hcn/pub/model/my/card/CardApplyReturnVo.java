/*
 * Receives the platform's reply to a card application. It echoes the applicant's document type,
 * document id and nationality. status carries SUCCESS or FALURE, with reason on failure and
 * healthCardId identifying the issued card.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口 ：领取社保卡Return
 */
public class CardApplyReturnVo extends BaseVo {

    /**
     * 人员号
     */
    public String docuId;

    /**
     * 证件类型
     */
    public String docuType;

    /**
     * 国籍
     */
    public String nationality;

    /**
     * 调用平台结果及字段
     * 用户注册是否成功：SUCCESS，成功，FALURE，失败
     */
    public String status;

    /**
     * 调用平台结果及字段
     * 注册失败原因描述
     */
    public String reason;

    /**
     * 调用平台结果及字段
     * 社保卡号，卡号唯一
     */
    public String healthCardId;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
