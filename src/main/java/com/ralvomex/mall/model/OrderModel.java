/*
 * Holds one mall order parsed from server data and turns its numeric orderState (0, 10, 20, 30,
 * 40) plus evaluationState into what a data-bound order view shows: labels, colours, countdown
 * text and button setup. Most getters branch on orderState directly. The right-button colour,
 * press colour and background instead branch on the label returned by getRightBtn, so those four
 * methods must change together. Missing nested data is tolerated through getCommon and
 * getSingleShop, which return empty models instead of null.
 */
package com.ralvomex.mall.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OrderModel extends BaseObservable implements Serializable {

    public String paymentCode; // 支付方式
    public String paymentTime; // 支付时间
    public String addTime; // 下单时间
    public String shippingCode; // 物流单号
    public String orderSn; // 订单编号
    public String paySn; // 支付交易订单
    public long orderId; // 订单id
    public long surplusTime; // 剩余时间
    public String orderAmount; // 订单总价
    public String companyName; // 物流公司
    public String finnshedTime; // 完成时间
    public boolean cancel; // 是否取消
    public boolean isDelete; // 是否删除

    public int orderState; // 订单状态
    public int evaluationState; // 评价状态 0未评价
    public List<ShopModel> goods; // 商品清单
    public OrderExtraModel common; // 历史时间清单

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    /**
     * Any value other than exactly ALIPAY falls through to the other label, including null or
     * empty.
     */
    public String getPaymentCode() {
        return TextUtils.equals(paymentCode, "ALIPAY") ? "支付宝" : "微信";
    }

    /**
     * Builds a multi-line block whose lines depend on state. State 0 adds only the cancel time,
     * and 10 stops after order number and order time. Every other value, including 20 and unknown
     * states, adds pay serial, pay time and method. 30 also adds shipping time, and 40 adds the
     * receipt time on top of that.
     */
    public String getOrderDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append("订单编号：").append(orderSn).append("\n");
        builder.append("下单时间：").append(addTime);
        if (orderState == 0) {
            // getCommon keeps this from failing when common is null; the appended time then comes
            // from a fresh OrderExtraModel.
            builder.append("\n").append("取消时间：").append(getCommon().cancelTime);
        } else if (orderState != 10) {
            builder.append("\n").append("支付交易号：").append(paySn).append("\n");
            builder.append("支付时间：").append(paymentTime).append("\n");
            builder.append("支付方式：").append(getPaymentCode());

            if (orderState == 30 || orderState == 40) {
                builder.append("\n").append("发货时间：").append(getCommon().shippingTime);
                if (orderState == 40) {
                    builder.append("\n").append("成交时间：").append(getCommon().receiptTime);
                }
            }
        }
        return builder.toString();
    }

    public String getShippingCode() {
        return TextUtils.isEmpty(shippingCode) ? "单号：-" : "单号：" + shippingCode;
    }

    /**
     * Returns a new, unstored instance on every call while common is null, so changes made to the
     * result are not kept.
     */
    public OrderExtraModel getCommon() {
        return common == null ? new OrderExtraModel() : common;
    }
    public boolean isCancel() {
        return orderState == 0;
    }

    public String getSurplusTime() {
        // orderState == 10 待付款 剩余x天x小时x分:x秒自动关闭
        // orderState == 30 待收货 剩余x天x小时自动确认收货，不足一小时显示x分:x秒
        String remainTime = "";
        // surplusTime is in milliseconds and is split into days, hours, minutes and seconds; only
        // seconds are zero-padded, minutes never are. Any other state returns an empty string.
        if (orderState == 10 || orderState == 30) {
            long ss = 1000;
            long mi = 60;
            long hh = mi * 60;
            long dd = hh * 24;
            long second = surplusTime / ss;
            //天
            long day = second / dd;
            //小时
            long hour = (second - day * dd) / hh;
            //分钟
            long minute = (second - day * dd - hour * hh) / mi;
            //秒
            long sec = second - day * dd - hour * hh - minute * mi;
            String time;
            // Pads single-digit seconds so 5 shows as 05.
            if (sec < 10) {
                time = "0" + sec;
            } else {
                time = sec + "";
            }
            if (orderState == 10) {
                remainTime = "剩余" + (day > 0 ? day + "天" : "") + (hour > 0 ? hour + "小时" : "") + minute + ":" + time + "自动关闭";
            } else {
                // Example: 90061000 ms gives second 90061, day 1, hour 1, minute 1 and sec 01, so
                // state 10 above reads 剩余1天1小时1:01自动关闭. Here the same value reads 剩余1天1小时自动确认收货,
                // because minutes and seconds show only when day and hour are both 0. For
                // instance, 125000 ms reads 剩余2:05自动确认收货.
                remainTime = "剩余" + (day > 0 ? day + "天" : "") + (hour > 0 ? hour + "小时" : "") + (day > 0 || hour > 0 ? "" : minute + ":" + time) + "自动确认收货";
            }

        }
        return remainTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOrderAmount() {
        // A throwaway BaseModel is created only to reach its getPrice helper for orderAmount.
        return "￥" + new BaseModel().getPrice(orderAmount);
    }

    /**
     * True only for states 30 and 40, the same states for which getOrderDescription adds the
     * shipping time.
     */
    public boolean needExp() {
        return orderState == 30 || orderState == 40;
    }

    /**
     * State 40 splits on evaluationState, where 0 means not yet evaluated; an unknown state yields
     * an empty string.
     */
    public String getOrderStateTxt() {
        String text = "";
        switch (orderState) {
            case 0:
                text = "已取消";
                break;
            case 10:
                text = "待付款";
                break;
            case 20:
                text = "待发货";
                break;
            case 30:
                text = "待收货";
                break;
            case 40:
                text = evaluationState != 0 ? "交易完成" : "待评价";
                break;
        }
        return text;
    }

    public int getOrderStateColor() {
        // Evaluated state-40 orders and state-0 orders use the hint colour, and state 20 uses red.
        // Everything else uses orange, including 10, 30 and unevaluated 40. Returns a colour
        // resource ID, not a resolved colour.
        return evaluationState != 0 && orderState == 40 ? R.color.mall_hint_txt : orderState == 0 ? R.color.mall_hint_txt : orderState == 20 ? R.color.mall_red : R.color.mall_orange;
    }

    /**
     * On UnsupportedTypeException the error is only printed and goods becomes null, replacing any
     * earlier list; getSingleShop copes with that.
     */
    public void setGoods(JSONArray array) {
        List<ShopModel> goods = null;
        try {
            goods = (List<ShopModel>) JSONOpUtils.jsonToList(array, ShopModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goods = goods;
    }

    public ShopModel getSingleShop() {
        // Falls back to a new empty ShopModel for a null or empty list, so views bound to the
        // first item never receive null.
        return Utils.isEmpty(goods) ? new ShopModel() : goods.get(0);
    }

    /**
     * An empty label means no left button, and getLeftBtnVisible relies on that. States 0, 20 and
     * unknown states hide it.
     */
    public String getLeftBtn() {
        String text = "";
        switch (orderState) {
            case 0:
                text = "";
                break;
            case 10:
                text = "取消订单";
                break;
            case 20:
                text = "";
                break;
            case 30:
                text = "联系客服";
                break;
            case 40:
                text = evaluationState != 0 ? "联系客服" : "联系客服";
                break;
        }
        return text;
    }

    public boolean getLeftBtnVisible() {
        return !TextUtils.isEmpty(getLeftBtn());
    }

    /**
     * These labels are the keys that the colour, press-colour and background methods compare
     * against. Renaming one here without updating them sends that button to the theme-colour
     * default.
     */
    public String getRightBtn() {
        String text = "";
        switch (orderState) {
            case 0:
                text = "删除订单";
                break;
            case 10:
                text = "立即支付";
                break;
            case 20:
                text = "联系客服";
                break;
            case 30:
                text = "确认收货";
                break;
            case 40:
                text = evaluationState != 0 ? "删除订单" : "评价";
                break;
        }
        return text;
    }

    /**
     * The final return covers the pay label and the empty label of unknown states.
     */
    public int getRightBtnColor() {
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return R.color.mall_black_txt;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return R.color.mall_red;
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return R.color.mall_orange;
        }
        return R.color.mall_theme_color;
    }

    /**
     * Unlike its two siblings, this returns a resolved colour int through ContextCompat, so it
     * needs a Context. The delete and contact labels use MaterialBackgroundDetector's default
     * colour.
     */
    public int getBtnPressColor(Context context) {
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return MaterialBackgroundDetector.DEFAULT_COLOR;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return ContextCompat.getColor(context,R.color.mall_red);
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return ContextCompat.getColor(context, R.color.mall_orange);
        }
        return ContextCompat.getColor(context, R.color.mall_theme_color);
    }

    public int getRightBtnBg() {
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return R.drawable.btn_stroke_black_bg;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return R.drawable.btn_stroke_red_rounded_bg;
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return R.drawable.btn_stroke_orange_rounded_bg;
        }
        return R.drawable.btn_stroke_theme_rounded_bg;
    }
}
