/*
 * Describes one purchasable specification of a product and formats its prices with ￥ through the
 * inherited getPrice. It orders specs by market price, so ShopModel can take the min and max for a
 * market-price range.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

public class ShopSpecificationModel extends BaseModel implements Serializable, Comparable<ShopSpecificationModel> {

    public long goodsId;
    public String goodsPrice;
    public String goodsSpecName;
    public String goodsMarketprice;
    public long goodsStorage;

    public String getGoodsSpecName() {
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }


    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    /**
     * Null or empty market prices sort before any filled one and tie with each other. Otherwise
     * both are parsed and compared numerically, so 9.5 sorts before 10 even though the string 10
     * is lexically smaller. A non-numeric price throws NumberFormatException.
     */
    @Override
    public int compareTo(ShopSpecificationModel o) {
        if (TextUtils.isEmpty(goodsMarketprice) && TextUtils.isEmpty(o.goodsMarketprice)) {
            return 0;
        } else if (TextUtils.isEmpty(goodsMarketprice)) {
            return -1;
        }
        else if (TextUtils.isEmpty(o.goodsMarketprice)) {
            return 1;
        }
        double price = Double.parseDouble(goodsMarketprice);
        double op = Double.parseDouble(o.goodsMarketprice);
        if (price > op) {
            return 1;
        } else if (price < op) {
            return -1;
        }
        return 0;
    }
}
