package com.dallavan.hcn.pub.model.app.doctorservice;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约列表信息
 */
public class DoctorServiceVo extends BaseVo {

    public String applyId;//签约Id主键
    public DoctorServiceDcotorInfoVo docInfo;
    public String domain;					//签约居民申请周期
    /**
     * status is text, so "-1" means unsigned. Compare it with equals against the listed codes; a
     * numeric comparison would not match.
     */
    public String status;				//签约申请单当前状态,-1未签约,1 待审核,2 审核不通过,3审核通过,4已终止,5 续约,6过期
    public String mpiId;			//病人主索引id
    public String applyDt;				//申请签约时间
    public String personName;           //姓名
    public String sex;                   //性别
    public String dob;                   //出生日期
    public String idType;                //证件类型
    public String idOrNo;                //证件号
    public String phoneNo;               //手机号
    public String nationality;           //民族
    public String street;                //街道
    public String address;               //详细地址
    public String district;              //地区
    public String city;                  //市
    public String province;              //省
    public String endDate;               //服务结束日期
    public String nowDate;               //当前日期
    /**
     * Cancel information for this application. It is null unless set, so check it before reading
     * isCancel or renew.
     */
    public DoctorServiceCancelSignTimeVo pcnSignCancelCheckVo;    //该签约申请单的可撤销信息
}
