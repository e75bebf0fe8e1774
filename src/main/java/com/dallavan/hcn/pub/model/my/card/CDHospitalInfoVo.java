package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：通过登录机构查询医院信息
 */
public class CDHospitalInfoVo extends BaseVo {
    // 医院编号
    public String merId;

    // 医院名称
    public String merName;
}
