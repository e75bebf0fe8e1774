/*
 * Holds one tab's status code and label as plain strings with pass-through accessors; the fixed
 * serialVersionUID keeps serialized instances compatible while the fields stay unchanged.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 预约记录的一个页签（pcn.odsRegprepareService.queryRegType）：status 作为 "type" 交给列表页，text 为页签文字。
 */
public class AppointTabTittleVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String status;
    private String text;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
