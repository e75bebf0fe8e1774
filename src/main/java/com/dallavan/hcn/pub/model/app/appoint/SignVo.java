package com.dallavan.hcn.pub.model.app.appoint;

/**
 * Plain holder, not a BaseVo. orgid is a long, while regionid is an int.
 */
public class SignVo {
    public long orgid;//签约机构
    public String orgname;//签约机构名称
    public int regionid;//区域范围
    public String regionname;//区域名称
}
