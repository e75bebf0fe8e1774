/*
 * Carries one signing protocol record as public string fields that callers read and write
 * directly, with no accessors or logic.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class SignProtocalVo extends BaseVo {
    public String protocalId;
    public String protocalCode;
    public String protocalName;
    public String protocalText;
    public String protocalType;
    public String orgId;
    public String orgName;
    public String tenantId;
    public String createUser;
    public String createDt;
    public String isEnable;
}
