/*
 * Holds one execution entry in a detail list. It has the same fields as ServiceRecordBean except
 * serviceRecordId, and adds the evaluateFalg string and an attas list of AttchmentVo; exeWay,
 * exeId, exeUserId and serviceId are longs, so unset ones read as 0.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ServiceRecordExeList extends BaseVo{
    /**
     * serviceName : 自助咨询服务，自助咨询服务444
     * exeUserType : 1
     * exeWay : 1
     * exeId : 420000000254829810
     * exeDt : 20190225175746
     * createDt : 20190225175746
     * exeUserId : 6000000000002073235
     * serviceId : 420000000254813945
     * exeDesc : 服务描述
     */
    public String serviceName;
    public String exeUserName;
    public String exeDesc;
    public String exeUserType;
    public long exeWay;
    public long exeId;
    public String exeAddr;
    public String exeDt;
    public String createDt;
    public String personName;
    public long exeUserId;
    public long serviceId;
    public String spPackName;
    public String createUserName;
    public String evaluateFalg;
    public List<AttchmentVo> attas;




}
