/*
 * Basic details of one child listed under the user: a patient id, a name and a birth date.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 我的名下的小孩信息
 */
public class ChildListVo extends BaseVo {
    public String mpiId;
    public String personName;
    public String dob;


}
