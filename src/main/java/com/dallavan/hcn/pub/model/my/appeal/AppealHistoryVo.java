package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 申诉明细
 */
public class AppealHistoryVo extends BaseVo {
    // 申诉ID
    public String appealId;
    // 申诉状态
    public String appealStatus;
    // 申诉状态  (翻译字段)
    public String appealStatusText;
    // 申诉时间
    public String appealTime;
    // 旧账户卡号
    public String oldAccountNo;
    // 申诉类型
    public String appealType;
    // 申诉类型
    public String appealTypeText;
    // 申诉描述
    public String appealDesc;
    // 新账户卡号
    public String newAccountNo;
    // 审核时间
    public String verifyTime;
    // 受理时间
    public String acceptTime;
    // 其他说明
    public String otherDesc;
    // 申诉人资料
    public String certificatePicture;
    // 姓名
    public String personName;
    // 性别
    public String sex;
    //  证件类型  字典sf_a
    public String certificateType;
    //  证件类型  字典sf_a (翻译字段)
    public String certificateTypeText;
    // 证件号码
    public String certificateNo;
    // 联系方式
    public String contactNo;

}
