/*
 * Holds one medicine order's detail as plain fields: Western drug and Chinese medicine item lists,
 * fees, times, recipient address parts and payment codes, each mapped through its own getter and
 * setter. A few derived getters turn coded fields into Chinese display text. takeWay and
 * freightCollect become delivery and freight labels, payType becomes an on-site or online payment
 * label, and orderStatus becomes a coarse state label. The province, city and district text plus
 * the detail address are joined into one string. isCancel groups two closed status codes. None of
 * the derived getters change any field, so they can be called in any order once the fields are
 * filled.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 订单详情
 */

public class MedicineOrderDetailVo extends BaseVo {
    private String orderId;/*订单号*/
    private List<MedicineDrugVo> drugList;/*西药*/
    private List<ChineseMedicineListBean> chineseMedicineList;/*中药*/
    private int freightCollect;/*0:运费预付，1:运费到付*/
    private String invoiceNumber;/*小票号*/
    private String consultMpiId;//咨询者mpiId，查询处方笺用
    private int total;/*总数*/
    /**
     * Kept apart from totalFee and boilAmount; nothing in this class computes one fee from
     * another.
     */
    private double drugTotalFee;/*金额*/
    private String deliverTime;/*发货时间*/
    private String receiptTime;/*收货时间*/
    private long payRemainingSeconds;/*订单过期时间*/
    /**
     * getAddressText reads only these ...Text fields and address; the reciverProvince, reciverCity
     * and reciverDistrict fields below are never used there.
     */
    private String reciverProvinceText;/*省*/
    private String reciverCityText;/*市*/
    private String reciverDistrictText;/*区*/
    private String address;/*详细地址*/
    /**
     * orderStatus is a String and every check uses "x".equals(orderStatus), so a null status gives
     * false or the fallback label rather than throwing.
     */
    private String orderStatus;/*订单状态（0：待付款1:待发货2:待收货3:已废弃4:订单取消5:已完成6:已退款）*/
    private String createTime;/*创建时间*/
    private String reciverPhone;//收件人联系方式
    private String reciverProvince;//收件人省
    private String reciverCity;//收件人市
    private String reciverDistrict;//收件人县/区
    private String reciverStreet;//收件人镇/街道
    private String reciverName;//收件人名称
    /**
     * getPayTypeText treats only the exact string "0" as on-site payment; null or any other code
     * shows the online label.
     */
    private String payType;/*支付方式（0：到院支付，其他：在线支付）*/
    private String payWay;/*支付类型*/
    private int status;/*处方药0：西药；1：中药*/
    /**
     * Read by getTakeWayText; only the values 1 and 2 produce a label.
     */
    private int takeWay;//取货方式（1：物流配送；2：到院自取）
    private String tradeNo;
    private String payTime;
    private String orgName;
    private List<String> prescribeIdList;
    /**
     * An independent double, not derived from drugTotalFee or boilAmount here.
     */
    private double totalFee;
    private double boilAmount;
    private int boilQuentity;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public long getReceiptTimeSeconds() {
        return receiptTimeSeconds;
    }

    public void setReceiptTimeSeconds(long receiptTimeSeconds) {
        this.receiptTimeSeconds = receiptTimeSeconds;
    }

    /**
     * Declared after its accessors, which has no effect in Java; it reads 0 until set.
     */
    private long receiptTimeSeconds;

    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    private String payExpireTime;

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getReciverDistrictText() {
        return reciverDistrictText;
    }

    public void setReciverDistrictText(String reciverDistrictText) {
        this.reciverDistrictText = reciverDistrictText;
    }

    public String getReciverCityText() {
        return reciverCityText;
    }

    public void setReciverCityText(String reciverCityText) {
        this.reciverCityText = reciverCityText;
    }

    public String getReciverProvinceText() {
        return reciverProvinceText;
    }

    public void setReciverProvinceText(String reciverProvinceText) {
        this.reciverProvinceText = reciverProvinceText;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<MedicineDrugVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<MedicineDrugVo> drugList) {
        this.drugList = drugList;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getBoilAmount() {
        return boilAmount;
    }

    public void setBoilAmount(double boilAmount) {
        this.boilAmount = boilAmount;
    }

    public int getBoilQuentity() {
        return boilQuentity;
    }

    public void setBoilQuentity(int boilQuentity) {
        this.boilQuentity = boilQuentity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getDrugTotalFee() {
        return drugTotalFee;
    }

    public void setDrugTotalFee(double drugTotalFee) {
        this.drugTotalFee = drugTotalFee;
    }

    public int getFreightCollect() {
        return freightCollect;
    }

    public void setFreightCollect(int freightCollect) {
        this.freightCollect = freightCollect;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReciverCity() {
        return reciverCity;
    }

    public void setReciverCity(String reciverCity) {
        this.reciverCity = reciverCity;
    }

    public String getReciverDistrict() {
        return reciverDistrict;
    }

    public void setReciverDistrict(String reciverDistrict) {
        this.reciverDistrict = reciverDistrict;
    }

    public String getReciverName() {
        return reciverName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public String getReciverPhone() {
        return reciverPhone;
    }

    public void setReciverPhone(String reciverPhone) {
        this.reciverPhone = reciverPhone;
    }

    public String getReciverProvince() {
        return reciverProvince;
    }

    public void setReciverProvince(String reciverProvince) {
        this.reciverProvince = reciverProvince;
    }

    public String getReciverStreet() {
        return reciverStreet;
    }

    public void setReciverStreet(String reciverStreet) {
        this.reciverStreet = reciverStreet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTakeWay() {
        return takeWay;
    }

    public void setTakeWay(int takeWay) {
        this.takeWay = takeWay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public List<String> getPrescribeIdList() {
        return prescribeIdList;
    }

    public void setPrescribeIdList(List<String> prescribeIdList) {
        this.prescribeIdList = prescribeIdList;
    }

    /**
     * Returns 物流配送 (logistics delivery) for 1, 到院自取 (pickup at hospital) for 2, and an empty
     * string for anything else, including the default 0.
     */
    public String getTakeWayText() {
        String string = "";
        // takeWay + "" turns the int into its decimal text, so this comparison is equivalent to
        // takeWay == 1.
        if ("1".equals(takeWay + "")) {
            string = "物流配送";
        } else if ("2".equals(takeWay + "")) {
            string = "到院自取";
        }
        return string;
    }

    /**
     * Uses the same pattern for freightCollect: 0 gives the prepaid label and 1 the
     * collect-on-delivery label, while any other value gives an empty string. Because an unset int
     * is 0, a fresh object shows the prepaid label.
     */
    public String getFreightWayText() {
        String string = "";
        if ("0".equals(freightCollect + "")) {
            string = "运费预付";
        } else if ("1".equals(freightCollect + "")) {
            string = "运费到付";
        }
        return string;
    }

    /**
     * For example, payType "0" gives 到院支付, while "1" or null both give 在线支付.
     */
    public String getPayTypeText() {
        return "0".equals(payType) ? "到院支付" : "在线支付";
    }

    /**
     * Only codes 0, 1, 2 and 5 get their own label; every other value falls into 已关闭 (closed),
     * including 3, 4, 6 and null. For example, "6" shows as closed here, whereas
     * MedicineOrderVo.getPair gives it a refunded label.
     */
    public String getStateText() {
        String string = "";
        if ("0".equals(orderStatus)) {
            string = "待付款";
        } else if ("1".equals(orderStatus)) {
            string = "待发货";
        } else if ("2".equals(orderStatus)) {
            string = "待收货";
        } else if ("5".equals(orderStatus)) {
            string = "已完成";
        } else {
            string = "已关闭";
        }
        return string;
    }

    /**
     * Appends province, city and district text, then the detail address, in that fixed order with
     * no separators. For example, "A", null, "C", "D" gives "ACD", and all four null gives an
     * empty string.
     */
    public String getAddressText() {
        StringBuffer sbf = new StringBuffer();
        // Each part is null-checked on its own, so a missing city does not drop the district or
        // address that follow.
        if (reciverProvinceText != null) {
            sbf.append(reciverProvinceText);
        }
        if (reciverCityText != null) {
            sbf.append(reciverCityText);
        }
        if (reciverDistrictText != null) {
            sbf.append(reciverDistrictText);
        }
        if (address != null) {
            sbf.append(address);
        }
        return sbf.toString();
    }

    /**
     * True only for "3" or "4"; "6" and null give false. These codes also land in getStateText's
     * closed branch, but that branch catches every unlisted code, so isCancel is the narrower
     * test.
     */
    public boolean isCancel() {
        return "3".equals(orderStatus) || "4".equals(orderStatus);
    }
}
