package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：注册平台返回
 */
public class SaveHcnReturnVo extends BaseVo {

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
     * 社保卡号，卡号唯一
     */
    public String healthCardId;
}
