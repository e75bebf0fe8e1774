package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 我的新社保卡
 */
public class RealCardVo extends BaseVo {
    //卡号
    public String healthCardId = "";
    //IC卡号
    public String icCardId = "";
    //type:0-未激活，1-正常，2-挂失，3-已注销，4已注销但可激活
    public String type = "";
    //如果健康卡状态为正常则加载社保卡的状态optType:1-卡状态，2-电子健康卡信息，4-完善后的电子健康卡信息
    public String status = "";
}
