package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServicePackageBean extends BaseVo {
    /**
     * startDate : 2019-02-10
     * signPackId : 420000000254829800
     * finished : 0
     * serviceName : 自助咨询服务，自助咨询服务2
     * times : 3
     * currentDate : 2018-08-27
     */
    public long spServiceId;
    /**
     * spServiceId, spPackId and applyId are longs, as the server's ids do not fit in an int;
     * signPackId is a String.
     */
    public int specialFlag;    //状态
    public long spPackId;
    public String startDate;
    public String endDate;
    public String finished;
    public String serviceName; //服务包项目名称
    public String spPackName;  //服务包名
    public int times;
    public String currentDate;

    public long applyId;    //申请号
    public String signPackId;
    public String beginDate; //开始日期
}
