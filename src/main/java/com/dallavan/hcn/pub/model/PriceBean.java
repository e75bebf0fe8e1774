/*
 * One discount entry with a numeric id, plus its amount, type code and type name as strings.
 */
package com.dallavan.hcn.pub.model;

/**优惠信息
 * */
public class PriceBean extends BaseVo {
   public String discountAmount;
   public long id;
   public String discountType;
   public String discountTypeName;
}
