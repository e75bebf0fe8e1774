/*
 * Execution record of a delivered service, with place, description, date and executor details,
 * plus a list of AttchmentVo attachments.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;

import java.util.List;

public class ServiceRecordDetailVo extends BaseVo {

    public String serviceRecordId;
    public String personName;
    public String serviceName;
    public String exeAddr;
    public String exeDesc;
    public String spPackName;
    public String exeDt;
    public String exeUserType;

    /**
     * attas has no initializer, so it stays null until assigned.
     */
    public List<AttchmentVo> attas;


    /**
     * These ids and exeWay are long, unlike the string ids above, and stay 0 until set.
     */
    public long exeId;
    public long exeUserId;
    public long serviceId;
    public String createUserName;
    public String createDt;
    public long exeWay;
    public String exeUserName;

}
