/*
 * Holds the platform's result for marking a stocked card as lost.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：库存社保卡的标记挂失功能Return
 */
public class CardLostReturnVo extends BaseVo {

    public String retCode;  //返回码：1表示成功，0表示失败

    public String errmsg;  //错误信息
}
