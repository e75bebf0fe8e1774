/*
 * Describes one category in a cost detail view: its name, amount as text, type code and item
 * lines. The public isCheck flag records whether the category is expanded in the list.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import java.util.List;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 费用明细中的一个项目类别及其明细，金额为文本
 */
public class ItemDetailsBean extends BaseVo {
    //类别名称
    private String itemName;
    //类别金额
    private String itemAmount;
    //类别编码，由列表写入每条明细
    private String itemType;
    //明细
    private List<ItemListBean> itemList;
    //列表中是否展开
    public boolean isCheck;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    /**
     * Per the field note, the list copies this code into each ItemListBean's itemType, and
     * ItemListBean.isZYF decides its display from that copy.
     */
    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Null until set.
     */
    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

}
