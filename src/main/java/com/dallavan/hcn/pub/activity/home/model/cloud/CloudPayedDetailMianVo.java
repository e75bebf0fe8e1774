/*
 * Holds the detail of a paid online order: its subject name, an int avatar, order and payment
 * fields, refund data and a list of prescriptions. Each PrescriptionBean classifies itself from
 * its feeType code, giving a category test, a Chinese label and an icon resource id. Label and
 * icon read different code sets: labels use two-digit codes such as "21", icons single-digit ones
 * such as "1".
 */
package com.dallavan.hcn.pub.activity.home.model.cloud;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudDrugListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class CloudPayedDetailMianVo extends BaseVo {
    private String name;//科目名称
    /**
     * avatar is an int rather than a string, and it reads 0 when never set.
     */
    private int avatar;//头像
    private List<PrescriptionBean> prescriptionList;

    private String orderId;// '订单号',
    private String payStatus;// '支付状态',
    private String insuranceType;// '医保类型',
    /**
     * Amounts are held as double values rather than decimals, so rounding and formatting for
     * display are left to the caller.
     */
    private double totalPrice;// '总金额',
    private double balancePrice;// '结算金额',
    private String invoiceNumber;// '发票号',
    private String balanceDate;// '结算日期',
    private String payType;// '支付方式',
    private String payNumber;// '支付单号',
    private String refundDate;// '退款日期',
    private String refundNumber;// '退款单号'

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public List<PrescriptionBean> getPrescriptionList() {
        return prescriptionList;
    }

    public void setPrescriptionList(List<PrescriptionBean> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(double balancePrice) {
        this.balancePrice = balancePrice;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(String balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        this.refundNumber = refundNumber;
    }

    /**
     * One prescription or fee line within the order: its id, a feeType code and the medicines
     * under it. feeType must be non-null before any of the classifying methods run, since each of
     * them calls equals on it.
     */
    public static class PrescriptionBean {

        private String prescriptionInfoId;
        private String feeType;
        private List<CloudDrugListBean> medicineList;
        /**
         * isCheck is a public mutable flag with no accessor, and it defaults to false.
         */
        public boolean isCheck;

        /**
         * Exact complement of isZYF: any code other than "22" or "23" counts here, including "11"
         * or an unknown code.
         */
        public boolean isXYF() {
            return !feeType.equals("22") && !feeType.equals("23");
        }

        public boolean isZYF() {
            return feeType.equals("22") || feeType.equals("23");
        }

        /**
         * True only for "21", "22" and "23". For example, "21" gives isXYF true, isZYF false and
         * isCFJ true, while "11" gives isXYF true but isCFJ false.
         */
        public boolean isCFJ() {
            return feeType.equals("21") || feeType.equals("22") || feeType.equals("23");
        }

        public List<CloudDrugListBean> getMedicineList() {
            return medicineList;
        }

        public void setMedicineList(List<CloudDrugListBean> medicineList) {
            this.medicineList = medicineList;
        }

        public String getPrescriptionInfoId() {
            return prescriptionInfoId;
        }

        public void setPrescriptionInfoId(String prescriptionInfoId) {
            this.prescriptionInfoId = prescriptionInfoId;
        }

        public String getFeeType() {
            return feeType;
        }

        public void setFeeType(String feeType) {
            this.feeType = feeType;
        }

        /**
         * Compares the code against ten two-digit values in turn. Anything else, such as "99",
         * falls back to the same label as "21".
         */
        public String getFeeTypeName() {
            if (feeType.equals("11"))
                return "挂号";
            if (feeType.equals("21"))
                return "西药";
            if (feeType.equals("22"))
                return "中成药";
            if (feeType.equals("23"))
                return "草药";
            if (feeType.equals("31"))
                return "检验";
            if (feeType.equals("41"))
                return "检查";
            if (feeType.equals("51"))
                return "治疗";
            if (feeType.equals("61"))
                return "手术";
            if (feeType.equals("71"))
                return "代煎费";
            if (feeType.equals("81"))
                return "快递费";
            return "西药";
        }

        /**
         * Checks the single-digit codes "1" to "7", where "4" and "5" share one drawable. A
         * two-digit code such as "21" matches none of them and takes the default icon, the same
         * one as "1".
         */
        public int getDrawable() {
            if (feeType.equals("1"))
                return R.drawable.icon_zjzf_xyf;
            if (feeType.equals("2"))
                return R.drawable.icon_zjzf_zyf;
            if (feeType.equals("3"))
                return R.drawable.icon_zjzf_cyf;
            if (feeType.equals("4"))
                return R.drawable.icon_zjzf_jcf;
            if (feeType.equals("5"))
                return R.drawable.icon_zjzf_jcf;
            if (feeType.equals("6"))
                return R.drawable.icon_zjzf_djf;
            if (feeType.equals("7"))
                return R.drawable.icon_zjzf_kdf;
            return R.drawable.icon_zjzf_xyf;
        }

    }
}
