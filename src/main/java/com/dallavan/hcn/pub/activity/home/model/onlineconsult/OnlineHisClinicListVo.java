/*
 * Wraps a page of OnlineHisClinicVo records under data, alongside a total count.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OnlineHisClinicListVo extends BaseVo {
    /**
     * 总记录数
     */
    private int total;
    /**
     * Stays null until setData is called; the list is stored by reference, not copied.
     */
    private List<OnlineHisClinicVo> data;

    public List<OnlineHisClinicVo> getData() {
        return data;
    }

    public void setData(List<OnlineHisClinicVo> data) {
        this.data = data;
    }
}
