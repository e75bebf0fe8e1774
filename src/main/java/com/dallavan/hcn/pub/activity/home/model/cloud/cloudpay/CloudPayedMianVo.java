/*
 * Models paid cloud-clinic results in three levels: one visit number, a list of paid prescription
 * orders, and under each order a list of items with the department that handles them. Every level
 * extends BaseVo and only stores values, and no list field is initialised here. Readers walk
 * getOrderList() and then getItemList() on each order, checking each list for null.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 云诊室已缴费（pcn.cloudPayService.findAlreadyCloudPayList）：就诊号和已缴费的处方单，每张单下有其项目。
 */
public class CloudPayedMianVo extends BaseVo {
    private String visitNumber;//就诊号（生成条形码）
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getOrderList().
     */
    private List<PrescriptionInfoListBean> orderList;//已缴费处方单

    public String getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    public List<PrescriptionInfoListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<PrescriptionInfoListBean> orderList) {
        this.orderList = orderList;
    }

    /**
     * 一张已缴费的处方单。
     */
    public static class PrescriptionInfoListBean extends BaseVo {
        private String feeDate;//缴费时间
        private String invoiceNumber;//发票号
        /**
         * A double, so totals added across orders can carry floating-point error, e.g. 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double totalFee;//总金额
        /**
         * An int where only 1 is given a meaning; 0, the default when nothing is set, is not named
         * as a state.
         */
        private int payStatus;//1 已支付
        private List<ItemsBean> itemList;

        public String getFeeDate() {
            return feeDate;
        }

        public void setFeeDate(String feeDate) {
            this.feeDate = feeDate;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public List<ItemsBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemsBean> itemList) {
            this.itemList = itemList;
        }

        /**
         * 处方单里的一个项目及其执行科室；status "1" 已取药，"2" 已执行。
         */
        public static class ItemsBean extends BaseVo {
            private String itemName;
            private String deptName;
            private String deptAddress;
            /**
             * A String, so it must be compared with "1" or "2" as text; calling equals with the
             * integer 1 is always false.
             */
            private String status;

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public String getDeptAddress() {
                return deptAddress;
            }

            public void setDeptAddress(String deptAddress) {
                this.deptAddress = deptAddress;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
