package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Exam or lab entry; type 1 is lab, 2 is exam.
 */
public class VisitExamDetailsVo extends BaseVo {
    public String orgId; //机构（项目所在机构代码）
    public String title; //：名称
    public String type; //检查类型（1检验 2检查）
    public String barCode; //条码号
    public String patientName; //患者姓名

}
