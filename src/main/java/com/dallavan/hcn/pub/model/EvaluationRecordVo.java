/*
 * Collects one evaluation's business and object identifiers, time labels, content and organization
 * id; only objectId is numeric, held as a Long that may be null.
 */
package com.dallavan.hcn.pub.model;

/**评论提交参数
 * */
public class EvaluationRecordVo extends BaseVo {

    public String businessId;
    public String businessTime;
    public String businessTimeLabel;
    public String businessType;
    public String content;
    public String defineId;
    public String labelName;
    public Long objectId;
    public String objectName;
    public String objectType;
    public String orgId;
}
