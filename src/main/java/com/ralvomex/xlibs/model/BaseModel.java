/*
 * Observable, serializable base for data models. It adds helpers for showing times and prices, and
 * for multiplying and adding doubles through BigDecimal.
 */
package com.ralvomex.xlibs.model;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.ralvomex.xlibs.utils.DateFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BaseModel extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getTime(String time) {
        return DateFormatUtils.showTime(time);
    }

    /**
     * 保留两位小数
     */
    public String getPrice(Double money) {
        // The pattern always gives two decimals and at least one integer digit, so 5 gives "5.00"
        // and 0.456 gives "0.46".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    public String getPrice(String money) {

        // Null or empty input returns "0.00" at once. Text that fails to parse is logged and also
        // formats as "0.00".
        if (TextUtils.isEmpty(money)) return "0.00";
        Double mPrice = 0d;
        try {
            mPrice = Double.parseDouble(money);
        } catch (NumberFormatException oe) {
            oe.printStackTrace();
        }
        return getPrice(mPrice);
    }

    public Double x(Double money1, Double money2) {
        // Both doubles convert to their exact binary values, and the product is turned back into a
        // double, so x(2.5, 3.0) returns 7.5.
        BigDecimal loanMoney = new BigDecimal(money1);
        BigDecimal loanRate = new BigDecimal(money2);
        return (loanMoney.multiply(loanRate)).doubleValue();
    }

    public Double x(Double money1, int money2) {
        BigDecimal loanMoney = new BigDecimal(money1);
        BigDecimal loanRate = new BigDecimal(Double.parseDouble(money2 + ""));
        return (loanMoney.multiply(loanRate)).doubleValue();
    }

    public Double add(Double money1, Double money2) {
        BigDecimal x = new BigDecimal(money1);
        BigDecimal y = new BigDecimal(money2);
        return x.add(y).doubleValue();
    }
}
