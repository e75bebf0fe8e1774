package com.dallavan.hcn.pub.model;

/**待评价信息
 * */
public class EvaluateBean extends BaseVo {
    /**
     * Numeric id; every other field is a string and null until set.
     */
    public long id;  // 待评价列表
    public String businessTimeLabel; // 待评价标签
    public String businessTime; //待评价时间
    public String businessType; //待评价类型
    public String objectName; // 待评价对象
    public String labelName; // 评价标签
    public String addTime; //标签时间
}
