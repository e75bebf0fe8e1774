/*
 * Carries one execution of a service item within a signed package: who ran it, when, where and
 * how, its status and any attachments. Most fields have a getter and setter that only read or
 * assign the public field, so field access and accessor calls are interchangeable; exeDesc and
 * attas have neither. The long ids are primitives, so an id that is never assigned reads as 0, not
 * null, and a missing id cannot be told apart from zero.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * The public fields also have getters and setters; ids are long, as the server's ids do not fit
 * in an int.
 */
public class ServiceBagItemVo extends BaseVo {
    public long applyId;    //申请号
    public long exeId;      //执行记录id
    public long signPackId; //服务包id
    public long signServiceId;
    public long teamId;
    public long spPackId;   //服务包主键
    /**
     * An int, so an unset state reads as 0; nothing here gives meaning to its values.
     */
    public int specialFlag;    //状态
    public long serviceId;    //服务项目id
    public long spServiceId;
    public long exeUserId;   //执行者id
    /**
     * Unlike the numeric ids above, tenantId, orgId and localOrgId are Strings, so compare them
     * with equals, not ==.
     */
    public String tenantId;    //HIP合作企业id
    public String spPackName;    //服务包名称
    public String serviceName;    //服务项目名称
    public String mpiId;     //mpi
    public String personName;    //执行者姓名
    public String exeUserType;      //执行人员类型
    public String exeUserName;   //执行者姓名       区别于exeUserId
    public String exeDt;     //执行时间
    public String orgId;     //授权子公司
    public String localOrgId;        //终端本地机构id
    /**
     * Coordinates stay as text, so parse them before any distance or map math; a null here means
     * no value was assigned.
     */
    public String exeGisLon;      //地理坐标东经，如103.234534535
    public String exeGisLat;      //地理坐标北纬，如22.44231231
    public String exeAddr;     //执行地点
    public String exeWay;    //执行方式
    public String correlation;   //关联上级服务执行id
    public String source;       //服务来源
    /**
     * A String, not a boolean; its accessors keep the same Falg spelling.
     */
    public String evaluateFalg;     //是否已评价
    public String exeDesc;    //具体执行服务内容、备注
    public String status;   //进展状态：申请、申请完成
    public String createUser;     //执行用户
    public String createUserName;      //创建者名字
    public String createDt;      //创建时间
    /**
     * No accessor; read or assign the list directly, and it stays null until something assigns it.
     */
    public List<AttchmentVo> attas;      //附件

    /**
     * Like every accessor below, it only returns or assigns the field, with no check or
     * conversion.
     */
    public long getExeId() {
        return exeId;
    }

    public void setExeId(long exeId) {
        this.exeId = exeId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public long getSignPackId() {
        return this.signPackId;
    }

    public void setSignPackId(long signPackId) {
        this.signPackId = signPackId;
    }

    public long getSignServiceId() {
        return this.signServiceId;
    }

    public void setSignServiceId(long signServiceId) {
        this.signServiceId = signServiceId;
    }

    public String getSpPackName() {
        return this.spPackName;
    }

    public void setSpPackName(String spPackName) {
        this.spPackName = spPackName;
    }

    public long getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMpiId() {
        return this.mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return this.personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getExeUserType() {
        return this.exeUserType;
    }

    public void setExeUserType(String exeUserType) {
        this.exeUserType = exeUserType;
    }

    public long getExeUserId() {
        return this.exeUserId;
    }

    public void setExeUserId(long exeUserId) {
        this.exeUserId = exeUserId;
    }

    /**
     * Kept apart from both the numeric exeUserId and personName, which the field comments also
     * describe as the executor's name; nothing here keeps the three in step.
     */
    public String getExeUserName() {
        return this.exeUserName;
    }

    public void setExeUserName(String exeUserName) {
        this.exeUserName = exeUserName;
    }

    public long getTeamId() {
        return this.teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public String getExeDt() {
        return this.exeDt;
    }

    public void setExeDt(String exeDt) {
        this.exeDt = exeDt;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getLocalOrgId() {
        return this.localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getExeGisLon() {
        return this.exeGisLon;
    }

    public void setExeGisLon(String exeGisLon) {
        this.exeGisLon = exeGisLon;
    }

    public String getExeGisLat() {
        return this.exeGisLat;
    }

    public void setExeGisLat(String exeGisLat) {
        this.exeGisLat = exeGisLat;
    }

    public String getExeAddr() {
        return this.exeAddr;
    }

    public void setExeAddr(String exeAddr) {
        this.exeAddr = exeAddr;
    }

    public String getExeWay() {
        return this.exeWay;
    }

    public void setExeWay(String exeWay) {
        this.exeWay = exeWay;
    }

    public long getSpPackId() {
        return this.spPackId;
    }

    public void setSpPackId(long spPackId) {
        this.spPackId = spPackId;
    }

    public long getSpServiceId() {
        return this.spServiceId;
    }

    public void setSpServiceId(long spServiceId) {
        this.spServiceId = spServiceId;
    }

    public String getCorrelation() {
        return this.correlation;
    }

    public void setCorrelation(String correlation) {
        this.correlation = correlation;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEvaluateFalg() {
        return this.evaluateFalg;
    }

    public void setEvaluateFalg(String evaluateFalg) {
        this.evaluateFalg = evaluateFalg;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return this.createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateDt() {
        return this.createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public long getApplyId() {
        return this.applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    /**
     * Returns the int as stored; setSpecialFlag accepts any value, with no range check.
     */
    public int getSpecialFlag() {
        return this.specialFlag;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }
}
