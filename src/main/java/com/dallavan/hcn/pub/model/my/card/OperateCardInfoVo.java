package com.dallavan.hcn.pub.model.my.card;

/**
 * 平台接口 激活社保卡信息Request
 */
public class OperateCardInfoVo extends CardBaseRequestVo {

    /**
     * 卡号
     */
    public String healthCardId;

    /**
     * 操作类型， 0查询，1激活
     */
    public String type;

    /**
     * IC卡号
     */
    public String icCardId;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 操作类型，ZData返回数据处理方式，
     * 入参，1返回卡状态，2返回电子健康卡信息，4返回标准的电子健康卡个人信息，
     * 出参，1返回卡状态，2标准的电子健康卡个人信息。
     */
    public String optType;

}
