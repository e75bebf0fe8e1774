package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 百科模块基础实体对象
 */
public abstract class CycloBaseVo extends BaseVo {
}
