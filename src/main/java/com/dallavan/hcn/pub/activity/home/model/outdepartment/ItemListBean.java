/*
 * Describes one cost detail line: name, unit price, quantity, unit and type code, all as text. Two
 * derived checks read the type code: isZYF picks the dose-based Chinese medicine display, and isQT
 * marks everything else.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 费用明细中的一条，单价和数量为文本
 */
public class ItemListBean extends BaseVo {
    //项目名称，中草药为逗号分隔的多味药
    private String itemName;
    //单价
    private String itemUnitPrice;
    //数量
    private String itemQuantity;
    //单位
    private String itemUnit;
    //所属类别编码
    private String itemType;
    //中药（"2" 中成药、"3" 草药），按剂显示
    public boolean isZYF() {
        // The constant is on the left, so a null type gives false without failing. For example,
        // "3" gives true and "1" gives false.
        return "2".equals(itemType) || "3".equals(itemType);
    }

    //医学项目和其它费用
    public boolean isQT() {
        // The exact negation of isZYF, so a null or unknown type code counts as other.
        return !isZYF();
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnitPrice() {
        return itemUnitPrice;
    }

    public void setItemUnitPrice(String itemUnitPrice) {
        this.itemUnitPrice = itemUnitPrice;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

}
