/*
 * A single template item with its id and label name, both strings.
 */
package com.dallavan.hcn.pub.model;

/**
 * 第一层list
 * */
public class FirstItemList extends BaseVo {
    public String itemId;
    public String itemName;  //标签名称
}
