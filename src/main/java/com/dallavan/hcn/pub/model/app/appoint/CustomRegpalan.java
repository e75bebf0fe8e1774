/*
 * Declares no fields of its own beyond a fixed serialVersionUID.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 科室的排班计划（DeptModelVo.regplansList 的一项）
 */
public class CustomRegpalan extends BaseVo {
    private static final long serialVersionUID = 1L;
}
