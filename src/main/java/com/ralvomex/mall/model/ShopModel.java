/*
 * Carries one product through listing, detail and checkout screens. Scalar fields are filled from
 * server data, while JSONArray setters convert nested arrays into model lists through JSONOpUtils.
 * Getters add text prefixes or ￥ and format prices through the inherited getPrice. The three
 * ObservableField members hold buyer input for data binding. Price-range getters read goodsList
 * and order totals read the chosen specModel; nothing is cached, so each call recomputes from
 * current fields.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ShopModel extends BaseModel implements Serializable {

    public List<CategoryModel> ucList; // 适用人群
    public ShopSpecificationModel specModel; // 选择的规格
    public List<ShopSpecificationModel> goodsList; // 规格列表
    public List<EvaluatModel> evaluationList; // 评论列表
    public List<MediaModel> goodsImageList; // 商品图片列表
    private long goodsCommonid; // 商品编号
    private String goodsName; // 商品名称
    public String goodsPrice; // 商品价格
    public String goodsSpecName; // 商品规格
    public String goodsMarketprice; // 商品市场价
    /**
     * Whole-number freight: 0 is shown as free shipping, and getFinalPrice adds it to the checkout
     * total.
     */
    public long goodsFreight;
    private long goodsStorage; // 商品库存
    public long goodsId; // 商品id
    public ObservableField<Boolean> needInvoice = new ObservableField<>(false); // 是否需要发票
    public ObservableField<String> note = new ObservableField<>(); // 留言
    public ObservableField<String> invoiceHead = new ObservableField<>(); // 发票抬头
    private String goodsImage; // 商品主图
    private String mobileBody; // 商品描述
    private String supplierName; // 提供商名称
    private String commisPrice;
    private int goodsSaleNum; // 已售
    public int goodsNum; // 购买数量
    public int goodsVat;
    private int goodsDelivery;

    public int getGoodsDelivery() {
        return goodsDelivery;
    }

    public void setGoodsDelivery(int goodsDelivery) {
        this.goodsDelivery = goodsDelivery;
    }

    public String getGoodsSpecName() {
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String getGoodsSaleNum() {
        return "已售" + goodsSaleNum;
    }

    public void setGoodsSaleNum(int goodsSaleNum) {
        this.goodsSaleNum = goodsSaleNum;
    }

    public String getGoodsNum() {
        return "x" + goodsNum;
    }

    /**
     * Reads the selected specModel's price rather than goodsPrice, so specModel must be set first.
     * A price string that Double.valueOf cannot parse is printed and yields an empty string.
     * Otherwise the unit price and goodsNum pass through the inherited x before formatting.
     */
    public String getTotalPrice() {
        Double price;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return "￥" + getPrice(x(price, goodsNum));
    }

    /**
     * Same parsing and failure rule as getTotalPrice. Freight is then turned into a Double by way
     * of its string form and combined with the goods amount through add.
     */
    public String getFinalPrice() {
        Double price;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return "￥" + getPrice(add(x(price, goodsNum), Double.valueOf(goodsFreight + "")));
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCommisPrice() {
        return "￥" + getPrice(commisPrice);
    }

    public void setCommisPrice(String commisPrice) {
        this.commisPrice = commisPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    /**
     * Boxes the primitive field; the setter unboxes, so passing it null throws
     * NullPointerException.
     */
    public Long getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(Long goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }

    /**
     * Any non-zero value is turned into a string first so getPrice can format it.
     */
    public String getGoodsFreight() {
        return goodsFreight == 0 ? "包邮" : "运费: ￥" + getPrice(goodsFreight + "");
    }

    public void setGoodsFreight(long goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    /**
     * A null or empty description is replaced by a fixed HTML paragraph carrying a no-description
     * message, so the renderer always receives markup.
     */
    public String getMobileBody() {
        if (TextUtils.isEmpty(mobileBody)) {
            return "<p><span style=\"color: rgb(51, 51, 51); font-family: arial, sans-serif; font-size: 14px; line-height: 24px; text-indent: 28px; widows: 1; background-color: rgb(255, 255, 255);\">暂无介绍哦<br/></span></p>";
        }
        return mobileBody;
    }

    public void setMobileBody(String mobileBody) {
        this.mobileBody = mobileBody;
    }

    public String getSupplierName() {
        // A null supplierName shows as the text null after the prefix; getSupplierNameNoHead gives
        // the raw value.
        return "提供商: " + supplierName;
    }

    public String getSupplierNameNoHead() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * As with the other JSONArray setters, a conversion failure is only printed and leaves the
     * field null, so readers must null-check.
     */
    public void setGoodsImageList(JSONArray array) {
        List<MediaModel> goodsImageList = null;
        try {
            goodsImageList = (List<MediaModel>) JSONOpUtils.jsonToList(array, MediaModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goodsImageList = goodsImageList;
    }

    public void setGoodsList(JSONArray array) {
        List<ShopSpecificationModel> goodsList = null;
        try {
            goodsList = (List<ShopSpecificationModel>) JSONOpUtils.jsonToList(array, ShopSpecificationModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goodsList = goodsList;
    }

    /**
     * Uses list order, not price order: the first and last elements form the range, joined only
     * when their goodsId differ. The upper bound goes through getPrice without ￥, so a two-spec
     * list reads like ￥a-b. A null or empty list yields an empty string.
     */
    public String getPriceRange() {
        String price = "";
        if (!Utils.isEmpty(goodsList)) {
            int size = goodsList.size();
            if (size > 1) {
                ShopSpecificationModel lastItem = goodsList.get(size - 1);
                ShopSpecificationModel firstItem = goodsList.get(0);
                price = firstItem.getGoodsPrice();
                if (firstItem.goodsId != lastItem.goodsId) {
                    price += "-" + lastItem.getPrice(lastItem.goodsPrice);
                }

            } else {
                price = goodsList.get(0).getGoodsPrice();
            }
        }
        return price;
    }

    public String getMarketPriceRange() {
        String price = "";
        if (!Utils.isEmpty(goodsList)) {
            if (goodsList.size() > 1) {
                // min and max come from ShopSpecificationModel.compareTo, which orders by market
                // price with empty prices lowest. A non-numeric market price makes this throw
                // NumberFormatException.
                ShopSpecificationModel min = Collections.min(goodsList);
                ShopSpecificationModel max = Collections.max(goodsList);
                price = min.getGoodsMarketprice();
                // Because empty prices sort lowest, max lacks a market price only when every spec
                // lacks one, and then no upper bound is added.
                if (min.goodsId != max.goodsId && !TextUtils.isEmpty(max.goodsMarketprice)) {
                    price += "-" + max.getPrice(max.goodsMarketprice);
                }

            } else {
                price = goodsList.get(0).getGoodsMarketprice();
            }
        }
        return price;
    }

    /**
     * Each name is followed by a space, so a filled list leaves a trailing space; a null or empty
     * list shows the none label.
     */
    public String getUcList() {
        StringBuilder sb = new StringBuilder();
        sb.append("适用人群: ");
        if (Utils.isEmpty(ucList)) {
            sb.append("无");
        } else {
            for (CategoryModel category : ucList) {
                sb.append(category.ucName).append(" ");
            }
        }
        return sb.toString();
    }

    public void setUcList(JSONArray ucList) {
        List<CategoryModel> categories = null;
        try {
            categories = (List<CategoryModel>) JSONOpUtils.jsonToList(ucList, CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.ucList = categories;
    }

    public void setEvaluationList(JSONArray evaluationList) {
        List<EvaluatModel> evaluatModels = null;
        try {
            evaluatModels = (List<EvaluatModel>) JSONOpUtils.jsonToList(evaluationList, EvaluatModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.evaluationList = evaluatModels;
    }
}
