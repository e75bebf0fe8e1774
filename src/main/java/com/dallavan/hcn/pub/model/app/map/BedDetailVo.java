/*
 * Bed counts and fee for one room; roomNo and roomType default to empty strings, not null.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class BedDetailVo extends BaseVo {
    public String roomNo = "";//房间号
    public String roomType = "";//房间类型
    public int fee;//费用
    public int emptyBeds;//空床位
    public int totalBeds;//总病床数
}
