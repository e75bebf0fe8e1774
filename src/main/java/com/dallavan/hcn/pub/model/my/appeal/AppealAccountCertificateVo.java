package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Request body for an account appeal. appealType 1 means the person appeals for themselves and 2
 * means an agent appeals for them.
 */
public class AppealAccountCertificateVo extends BaseVo {
    // 旧账户卡号
    public String oldAccountNo;
    // 新账户卡号
    public String newAccountNo;
    // 申诉类型(1 本人申诉 2代理申诉)
    public String appealType;
    // 姓名
    public String personName;
    // 性别
    public String sex;
    //  证件类型  字典sf_a
    public String certificateType;
    // 证件号码
    public String certificateNo;
    // 联系方式
    public String contactNo;
    /**
     * Free-text reason for the appeal.
     */
    public String appealDesc;
    // 申诉人资料
    public String certificatePicture;

}
