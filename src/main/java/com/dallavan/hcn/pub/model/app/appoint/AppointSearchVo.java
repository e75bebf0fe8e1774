/*
 * Plain data holder extending BaseVo for one appointment search entry, carrying hospital,
 * department and doctor ids next to their display names, with no behavior of its own.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppointSearchVo extends BaseVo {
    public String id;
    public String title;
    public String address;
    public String bizType;
    public String hospitalId;
    public String hospitalName;
    public String titleText;
    public String areaCode;
    public String departmentId;
    public String departmentName;
    public String doctorId;
    public String doctorName;
}
