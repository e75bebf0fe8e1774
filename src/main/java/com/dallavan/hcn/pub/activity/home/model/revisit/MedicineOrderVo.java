/*
 * Represents one medicine order in list form: ids, prescription kind, count, fee, pickup method,
 * payment expiry and the Western or Chinese prescription items, each mapped through plain
 * accessors. getPair is the one derived member. It combines orderStatus with takeWay and payWay to
 * pick a label and an Android color resource id for that label. Statuses 0 to 2 use beginText, 3
 * and 4 use gray_99, and 5 to 7 use gray_text_6.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import android.util.Pair;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 药品订单
 */

public class MedicineOrderVo extends BaseVo {
    private String orderId;//订单号
    private String orgId;//机构id
    /**
     * getPair compares payWay as a string against "0" for unpaid orders and "1" for paid ones.
     */
    private String payWay;//支付方式
    private String tradeNo;//交易号
    private int status;// (处方药0：西药；1：中药)
    /**
     * Held as a double here, whereas MedicineOrderDetailVo.total is an int, so moving the value
     * between the two narrows it.
     */
    private double total;//处方个数或中药剂数
    private double totalFee;//总价
    /**
     * getPair only tests takeWay == 2; every other value follows the delivery branches.
     */
    private int takeWay;//取货方式（1：快递,2:到院自取）
    private String payExpireTime;//待支付订单过期时间
    private String createTime;//订单创建时间
    private String invoiceNumber;//小票号
    private String orderStatus;//订单状态
    private List<ChineseMedicineListBean> chineseMedicineList;//中药处方
    private List<MedicineDrugVo> drugList;//西药处方
    private String expressId;
    private long payRemainingSeconds;
    private String consultId;
    private String sourceType;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public int getTakeWay() {
        return takeWay;
    }

    public void setTakeWay(int takeWay) {
        this.takeWay = takeWay;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MedicineDrugVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<MedicineDrugVo> drugList) {
        this.drugList = drugList;
    }

    /*按订单状态返回显示文字和颜色*/
    public Pair<String, Integer> getPair() {
        // Stays null when orderStatus matches no case, so an unknown code such as "8" makes
        // getPair return null.
        Pair<String, Integer> pair = null;
        // A switch on a null String throws NullPointerException, so orderStatus must be set before
        // getPair is called.
        switch (orderStatus) {
            case "0":
                // For hospital pickup, payWay "0" shows 到院付款 (pay at hospital); any other payWay,
                // or delivery, keeps 待付款. For example, takeWay 2 with payWay "0" gives 到院付款.
                if (takeWay == 2) {
                    pair = "0".equals(payWay) ?
                            new Pair<>("到院付款", R.color.beginText) :
                            new Pair<>("待付款", R.color.beginText);
                } else {
                    pair = new Pair<>("待付款", R.color.beginText);
                }
                break;
            case "1":
                // For hospital pickup with payWay "1", a paid order waits for pickup (待自取) instead
                // of shipment. For example, takeWay 1 with payWay "1" still gives 待发货.
                if (takeWay == 2) {
                    pair = "1".equals(payWay) ?
                            new Pair<>("待自取", R.color.beginText) :
                            new Pair<>("待发货", R.color.beginText);
                } else {
                    pair = new Pair<>("待发货", R.color.beginText);
                }
                break;
            case "2":
                pair = new Pair<>("待收货", R.color.beginText);
                break;
            // Codes 3 and 4 share one closed label and color, the same pair that
            // MedicineOrderDetailVo.isCancel tests.
            case "3":
                pair = new Pair<>("已关闭", R.color.gray_99);
                break;
            case "4":
                pair = new Pair<>("已关闭", R.color.gray_99);
                break;
            case "5":
                pair = new Pair<>("已完成", R.color.gray_text_6);
                break;
            case "6":
                pair = new Pair<>("已退款", R.color.gray_text_6);
                break;
            // Gives the same label as pickup under case 1, but in gray_text_6 instead of
            // beginText.
            case "7":
                pair = new Pair<>("待自取", R.color.gray_text_6);
                break;
        }
        return pair;
    }
}
