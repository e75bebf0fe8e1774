/*
 * One option of a single-choice list: an id and a display name fixed at construction, plus a
 * checked flag, which is the only field with a setter.
 */
package com.dallavan.hcn.pub.view.common;

/** 底部单选对话框的一项：是否选中、代码（如支付方式 "1" 在线支付）和显示的名称。 */
public class DialogVo {

    private boolean check;
    private String id;
    private String name;

    public DialogVo(boolean check, String id, String name) {
        this.check = check;
        this.id = id;
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
