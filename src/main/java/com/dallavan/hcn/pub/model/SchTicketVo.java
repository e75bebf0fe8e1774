/*
 * One registration ticket within a schedule, with ids, status, time range and tenant; only
 * ticketNo is numeric.
 */
package com.dallavan.hcn.pub.model;

/**门诊挂号
 * */
public class SchTicketVo extends BaseVo{
   public String schId;
   public String ticketId;
   public int ticketNo;
   public String ticketStatus;
    public String startTime;
    public String endTime;
    public String tenantId;
    public String tsld;
}
