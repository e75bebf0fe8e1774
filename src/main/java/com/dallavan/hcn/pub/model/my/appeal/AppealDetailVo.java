package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 申诉明细
 */
public class AppealDetailVo extends BaseVo {
    // 申诉ID
    public String appealId;
    //  申诉状态  字典sf_b
    public String appealStatus;
    //  申诉状态  字典sf_b(翻译字段)
    public String appealStatusText;
    // 申诉时间
    public String appealTime;
    // 审核时间
    public String verifyTime;
    // 受理时间
    public String acceptTime;
    // 撤销时间
    public String cancelTime;
    // 申诉类型
    public String appealType;
    // 申诉类型
    public String appealTypeText;
    // 申诉描述
    public String appealDesc;
    // 申诉人资料
    public String certificatePicture;
    // 旧账户卡号
    public String oldAccountNo;
    // 新账户卡号
    public String newAccountNo;
    // 姓名
    public String personName;
    // 性别
    public String sex;
    //  证件类型  字典sf_a
    public String certificateType;
    //  证件类型  字典sf_a(翻译字段)
    public String certificateTypeText;
    // 证件号码
    public String certificateNo;
    // 联系方式
    public String contactNo;
    // 申诉审核不通过原因类型
    public String verifyDescTypeId;
    // 申诉审核不通过原因类型(翻译字段)
    public String verifyDescTypeIdText;
    // 申诉审核原因描述
    public String verifyDesc;
    // 其他说明
    public String otherDesc;
}
