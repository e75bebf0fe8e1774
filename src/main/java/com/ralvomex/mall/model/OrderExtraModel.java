/*
 * Holds the extra details of one order and exposes several of them as ready-to-show labelled
 * strings.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderExtraModel implements Serializable {

    public String reciverName;
    public String mobPhone;
    public String address;
    public String invoiceInfo;
    public String cancelTime;
    public String receiptTime;
    public String evaluationTime;
    public int goodsVat;
    public String shippingExpressName;
    public String shippingTime;


    public String getOrderMessage() {
        return orderMessage;
    }

    public String orderMessage;

    public String getAddress() {
        // Each label getter prefixes fixed text, and a null field appears as "null".
        return "收货地址："+address;
    }

    public String getReciverTitle() {
        return "收货人: "+reciverName +"    "+mobPhone;
    }

    public String getInvoiceInfo() {
        return "发票抬头: "+invoiceInfo;
    }

    /**
     * goodsVat is a flag stored as an int; only the value 1 reads as true.
     */
    public boolean getGoodsVat() {
        return goodsVat == 1;
    }


    public String getShippingExpressName() {
        // An express name of "-" maps to a fixed label; TextUtils.equals also handles a null name,
        // which falls to the prefixed branch.
        return TextUtils.equals(shippingExpressName, "-") ? "承运来源：无需物流" : "承运来源：" + shippingExpressName;
    }
}
