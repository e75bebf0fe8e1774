/*
 * Holds one medication item's fields as public strings and formats some of them for display,
 * turning missing values into empty text.
 */
package com.dallavan.dischargemedication.model;

import android.text.TextUtils;

public class DischargeMedicationChildVo {
    public String fee;
    public String itemName;
    public String itemNumber;
    public String price;
    public String unit;
    public String itemCode;
    public String recipeNumber;
    public String doseUnit;
    public String drugDose;
    public String frequencyName;
    public String usageName;
    public String itemType;
    public String specifications;
    public String itemRemark;
    public String decoctionCode;

    public String getItemName() {
        // A null or empty name becomes "".
        return TextUtils.isEmpty(itemName) ? "" : itemName;
    }

    public String getItemNumber() {
        // items of type "3" are shown without the unit
        if ("3".equals(itemType)) {
            return TextUtils.isEmpty(itemNumber) ? "" : itemNumber;
        }
        // Other types append unit with no separator, e.g. "2" and "box" give "2box"; a null unit
        // appends the text "null".
        return TextUtils.isEmpty(itemNumber) ? "" : itemNumber + unit;
    }

    /**
     * Joins frequency then usage, each followed by one space and each skipped if empty; e.g. "bid"
     * and "oral" give "bid oral ", and both empty give "".
     */
    public String getUseMehod() {
        StringBuilder useMethod = new StringBuilder();
        if (!TextUtils.isEmpty(frequencyName)) {
            useMethod.append(frequencyName).append(" ");
        }
        if (!TextUtils.isEmpty(usageName)) {
            useMethod.append(usageName).append(" ");
        }

        return useMethod.toString();
    }
}
