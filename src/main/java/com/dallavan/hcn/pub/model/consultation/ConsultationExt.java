package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 扩展数据
 */
public class ConsultationExt extends BaseVo {
    /**
     * 团队ID
     */
    public String teamId;
    /**
     * 个人签约ID
     */
    public String signId;
}
