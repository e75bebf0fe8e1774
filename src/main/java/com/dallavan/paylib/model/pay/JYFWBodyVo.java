/*
 * Payment body with business type "12" and no extra fields.
 */
package com.dallavan.paylib.model.pay;

public class JYFWBodyVo extends PayBodyVo {
    //检验费暂时不再传其他的属性了
    public JYFWBodyVo() {
        super("12");
    }
}
