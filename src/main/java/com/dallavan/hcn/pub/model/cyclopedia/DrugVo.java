/*
 * Drug list item with its ids, names, specification and barcode.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

public class DrugVo extends CycloBaseVo{
    public String medicationId;
    public String medicationName;
    public String specifications;
    public String commodityName;
    public String originName;
    public String barcode;

    public String userId;
    /**
     * Boxed, so it stays null when no value is set.
     */
    public Long id;//记录ID(推荐来的时候这个值有，收藏的时候另外一个值有)
}
