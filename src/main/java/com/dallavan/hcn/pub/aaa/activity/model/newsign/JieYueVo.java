/*
 * Holds a cancellation reply: an int status choosing the result page, 0 when the reply omits it,
 * and the message shown to the user.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 解约申请的结果（fds.pcnSignCancelService pcnSignCancel）：status 0、1、2 各对应一种解约结果页，
 * msg 为提示给用户的文字。
 */
public class JieYueVo extends BaseVo {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
