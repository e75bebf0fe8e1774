package com.ralvomex.mall.model;

import java.io.Serializable;

public class OrderCreateModel implements Serializable {

    /*surplusTimes (long): 剩余秒数 ,
            orderSns (String): 订单编号,
            orderIds (String): 订单编号,
            totalFees (String): 支付金额,
            goodsNames (String): 商品名称*/

    public long surplusTimes;
    /**
     * The plural names suggest these hold several values together, but the format is not shown.
     */
    public String orderSns;
    public String orderIds;
    public String totalFees;
    public String goodsNames;




}
