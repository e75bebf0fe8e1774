/*
 * Holds the fields of the medicine reminder form, and cloneMedicineRemindListVo copies them from a
 * list row. clone() makes a shallow field copy, and equals compares every field: the ints with ==
 * and the strings through the null-aware eq helper. Comparing the edited form with its clone
 * therefore shows whether anything changed. hashCode uses only remindId, useId and drugName, so
 * equal objects always share a hash.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 添加/修改用药提醒页面显示和提交的数据（pcn.medDrugAppService saveMedDrugRemind）。
 * remindId 为 0 表示新建；clone() 是进入修改时的备份，equals 按字段比较，用来判断是否改动过。
 */
public class AddMedicineRemindVo extends BaseVo implements Cloneable {
    private static final long serialVersionUID = 1L;

    public int remindId;
    public int useId;
    public String drugCode;
    public String drugName;
    public String mpiId;
    public String personName;
    public String avatar;
    /** 重复周期：每 N 天 */
    public String repeatInterval;
    /** 每天用药次数 */
    public String remindCount;
    /** 01 早上一次 02 晚上一次 03..05 一天二到四次 06 自定义 */
    public String frequencyType;
    /** 提醒时间，逗号分隔："08:00,12:00" */
    public String remindTime;
    public String startDate;
    public String endDate;
    /** 提醒天数 */
    public String days;
    /** "1" 开启提醒 "0" 关闭 */
    public String remind;
    public String createTime;

    /** Fills this form from a reminder of the list (editing an existing one). */
    public void cloneMedicineRemindListVo(MedicineRemindListVo item) {
        // Copies each matching field from the row; the row's manufacturer, source, prescriptionId,
        // remainingDays and isDate have no counterpart here and are left behind.
        remindId = item.remindId;
        useId = item.useId;
        drugCode = item.drugCode;
        drugName = item.drugName;
        mpiId = item.mpiId;
        personName = item.personName;
        avatar = item.avatar;
        repeatInterval = item.repeatInterval;
        remindCount = item.remindCount;
        frequencyType = item.frequencyType;
        remindTime = item.remindTime;
        startDate = item.startDate;
        endDate = item.endDate;
        days = item.days;
        remind = item.remind;
        createTime = item.createTime;
    }

    @Override
    public AddMedicineRemindVo clone() {
        try {
            // Object.clone copies each field; the strings are shared, but strings cannot change,
            // so later edits to this form never reach the copy.
            return (AddMedicineRemindVo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; wrapping the
            // exception in AssertionError keeps a checked exception out of clone's signature.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof AddMedicineRemindVo)) {
            return false;
        }
        AddMedicineRemindVo v = (AddMedicineRemindVo) o;
        // Example: a clone whose remindTime changed from "08:00" to "08:00,12:00" differs only in
        // that field, eq returns false for it, and the whole comparison is false.
        return remindId == v.remindId && useId == v.useId
                && eq(drugCode, v.drugCode) && eq(drugName, v.drugName)
                && eq(mpiId, v.mpiId) && eq(personName, v.personName) && eq(avatar, v.avatar)
                && eq(repeatInterval, v.repeatInterval) && eq(remindCount, v.remindCount)
                && eq(frequencyType, v.frequencyType) && eq(remindTime, v.remindTime)
                && eq(startDate, v.startDate) && eq(endDate, v.endDate) && eq(days, v.days)
                && eq(remind, v.remind) && eq(createTime, v.createTime);
    }

    @Override
    public int hashCode() {
        // Example: remindId 2, useId 5 and a null drugName give (2*31+5)*31+0 = 67*31 = 2077.
        return (remindId * 31 + useId) * 31 + (drugName == null ? 0 : drugName.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        // Two nulls count as equal, and a null against a non-null value is unequal in either
        // order.
        return a == null ? b == null : a.equals(b);
    }
}
