package com.dallavan.hcn.pub.view;

/** 选择对话框的结果：确定时给出所选的值（如 "年:月"），取消时 cancel。 */
public interface SureOrCancel2<T> {
    /**
     * SelectTimeDialog passes the time as "HH:MM".
     */
    void sure(T result);

    void cancel();
}
