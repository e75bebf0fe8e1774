/*
 * Holds one department entry as plain public fields, with isCheck starting false and a list of
 * ServiceVo items.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 科室的实体类
 *
 */
public class ZndzVo extends BaseVo {
    public String localDeptId;
    public String deptId;
    public String deptName;
    public String stardardDeptName;
    public boolean isCheck = false;
    public String regDeptName;
    public String regDeptId;
    public List<ServiceVo> list;
}
