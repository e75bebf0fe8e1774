package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：变更既往身份证办卡信息Return
 */
public class ChangeDataReturnVo extends BaseVo {

    /**
     * 社保卡号
     */
    public String healthCardId;

    /**
     * 出生医学证明号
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
     * 用户注册是否成功：SUCCESS，成功，FALURE，失败
     */
    public String status;
}
