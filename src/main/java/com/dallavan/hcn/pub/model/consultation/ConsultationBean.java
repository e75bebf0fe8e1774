package com.dallavan.hcn.pub.model.consultation;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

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
     * Orders by status: "01" first, then "02", then "03"; any other own status compares equal to
     * everything. Throws if either status is null.
     */
    public @Override int compareTo(Object another) {
        ConsultationBean consultationBean = (ConsultationBean) another;
        String anotherStatus = consultationBean.status;
        // An "01" item sorts ahead of every non-"01" item, including unknown statuses.
        if(status.equals("01")){//进行中
            if(anotherStatus.equals("01")){
                return 0;
            }else{
                return -1;
            }
        }else if(status.equals("02")){//待开始
            // A "02" item sorts after "01" and ahead of "03" and unknown statuses.
            if(anotherStatus.equals("01")){
                return 1;
            }else if(anotherStatus.equals("02")){
                return 0;
            }else{
                return -1;
            }
        }else if(status.equals("03")){//已结束
            // A "03" item sorts after every other status, unknown ones included, which makes the
            // order inconsistent with unknown codes.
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
        // Both dates are parsed with the same format so that the year fields are comparable.
        long stamp_DOB = DateUtil.getTimeByString(DateUtil.format3, dob);
        long stamp_end = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay());
        Calendar time_DOB = Calendar.getInstance();
        time_DOB.setTime(new Date(stamp_DOB));
        Calendar time_end = Calendar.getInstance();
        time_end.setTime(new Date(stamp_end));
        int age = time_end.get(Calendar.YEAR) - time_DOB.get(Calendar.YEAR);
        if (time_end.get(Calendar.MONTH) < time_DOB.get(Calendar.MONTH)
                || (time_end.get(Calendar.MONTH) == time_DOB.get(Calendar.MONTH)
                && time_end.get(Calendar.DAY_OF_MONTH) < time_DOB.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Maps "1" and "2" to display text; any other value, null included, is returned unchanged.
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
