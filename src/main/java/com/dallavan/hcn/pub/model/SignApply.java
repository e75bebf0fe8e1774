package com.dallavan.hcn.pub.model;

/**
 * 签约申请Bean
 */
public class SignApply extends BaseVo {
	/**
	 * The int id here differs from ServicePackageBean.applyId, which is a long. Converting between
	 * them can overflow.
	 */
	public int applyId;
	public String signCycle;   //签约周期
	public String applyDt;     //申请日期
	public String beginDate;   //起始日期
	public String endDate;     //截止日期
	/**
	 * A double, so fee sums can carry floating-point rounding.
	 */
	public double totalFee;    //签约费用
	public String doctorId;    //家庭医生
	public String orgId;       //医疗机构代码
	public String payType;     //付费状态
	public String status;      //签约状态
	public String tel; 	       //联系方式
	public String mpiId;       //签约用户id
	public String isPersonal;  //本人 or 家庭
	public String isImport ;   //是否是导入该数据
	public String isCancel;    //是否已经取消
	public String contactName; //联系人名称
	public String contactPhone;//联系人电话
	public String teamId;      //所属团队
	public String applyUser;
	public String tenantId;

}
