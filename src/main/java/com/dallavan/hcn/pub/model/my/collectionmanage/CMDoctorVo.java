package com.dallavan.hcn.pub.model.my.collectionmanage;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Favourite-doctor entry; doctorName sits beside name, and the path field decides whether fileId
 * resolves as an absolute or relative avatar location.
 */
public class CMDoctorVo extends BaseVo {
    public String doctorId; //    医生ID
    public String userId; //    收藏医生关联的用户ID
    public String orgId; //    收藏医院ID
    public String tenantId; //    租户ID
    public String objectId; //    objectId
    public String objectType; //    objectType
    public String name; //    医生姓名
    public String orgName; //    医院名称
    public String level; //    医生等级
    public String dlevelText; //    医生头衔
    public String fileId; //    头像文件ID
    /**
     * Primitive int, so a record without an id reads as 0 rather than null.
     */
    public int id; //    收藏记录ID
    public String path; //    头像访问类型，file：绝对路径，relative：相对路径
    public String deptId; //    科室ID
    public String deptName; //    科室名称
    public String regDeptId;
    public String createDt; //    收藏时间
    /**
     * Both flags default to false when unset.
     */
    public boolean consultFlag;//是否支持咨询
    public boolean regFlag;//是否支持挂号
    public String doctorName; //    医生名称
}
