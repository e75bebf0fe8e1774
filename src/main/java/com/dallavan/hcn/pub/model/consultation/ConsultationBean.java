/*
 * One row of the consultation list, carrying display fields plus patient sex and birth date; its
 * compareTo groups rows by status code so that sorting puts "01" rows first, then "02", then "03".
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * 咨询列表数据实体
 */
public class ConsultationBean extends BaseVo implements Comparable{

    public String avatarId;//头像id

    /**
     * 医方头像的ID
     */
    public String targetId;
    /**
     * 状态值
     */
    public String status;
    /**
     * 状态名称
     */
    public String statusText;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 结束用户姓名
     */
    public String endUserName;
    /**
     * 服务记录Id
     */
    public long serviceRecordId;
    /**
     * 目标类型
     */
    public String targetType;
    /**
     * 展示姓名
     */
    public String displayName;
    /**
     * 展示文字
     */
    public String displayText;
    /**
     * 展示时间
     */
    public String dispayTime;
    /**
     * 是否显示提示信息
     */
    public boolean showTips;
    /**
     * 关联的预约(挂号)ID
     */
    public Long refRecordId;

    /**
     * Ranks by status only: "01" sorts before any status that is not "01", "02" sorts after "01"
     * and before the rest, "03" sorts after any status that is not "03", and any other own status
     * compares equal. For example, sorting 03, 01, 02 gives 01, 02, 03. The argument must be a
     * ConsultationBean, and for the three known codes both statuses must be non-null.
     */
    public @Override int compareTo(Object another) {
        ConsultationBean consultationBean = (ConsultationBean) another;
        String anotherStatus = consultationBean.status;
        if(status.equals("01")){//进行中
            if(anotherStatus.equals("01")){
                return 0;
            }else{
                return -1;
            }
        }else if(status.equals("02")){//待开始
            if(anotherStatus.equals("01")){
                return 1;
            }else if(anotherStatus.equals("02")){
                return 0;
            }else{
                return -1;
            }
        }else if(status.equals("03")){//已结束
            if(anotherStatus.equals("03")){
                return 0;
            }else{
                return 1;
            }
        }
        return 0;
    }

    public String sex;
    public String dob;

    /**
     * Age in completed years, taking month and day into account: born 2000-12-31, today
     * 2001-01-01 gives 0.
     */
    public int getAge() {
        return DateUtil.getAge(dob);
    }

    /**
     * Maps "2" to 女 and "1" to 男, and otherwise returns the raw value, null included.
     */
    public String getSex() {
        if("2".equals(sex)) {
            return "女";
        } else if ("1".equals(sex)){
            return "男";
        }
        return sex;
    }
}
