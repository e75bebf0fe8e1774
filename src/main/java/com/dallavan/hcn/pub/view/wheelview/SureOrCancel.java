/*
 * Callback for a choice dialog: sure receives the chosen position or value, and cancel means
 * nothing was chosen.
 */
package com.dallavan.hcn.pub.view.wheelview;

/** 选择对话框的结果：确定时给出所选的位置或数值，取消时 cancel。 */
public interface SureOrCancel {
    void sure(int index);

    void cancel();
}
