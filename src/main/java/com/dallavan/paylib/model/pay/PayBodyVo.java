/*
 * Base of every payment request body; it holds only the business-type string, which each subclass
 * passes to this constructor.
 */
package com.dallavan.paylib.model.pay;

public class PayBodyVo {
    /*
     busType	String	业务类型编号，由各子类在构造时指定
     * */

    public String busType;

    public PayBodyVo(String busType) {
        this.busType = busType;
    }
}
