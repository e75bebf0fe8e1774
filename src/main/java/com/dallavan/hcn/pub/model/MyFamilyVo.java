/*
 * Declares no fields of its own, only a fixed serialVersionUID.
 */
package com.dallavan.hcn.pub.model;

/**
 * 随访预约中的家庭成员（AppointIndexVo.family 的一项）
 */
public class MyFamilyVo extends BaseVo {
    private static final long serialVersionUID = 1L;
}
