/*
 * Holds newer-format appointment details for a department: an area string, a list of per-doctor
 * average scores, and a list of schedule slots typed as ScheduleDetailBean. All three are private
 * and reached through plain getters and setters.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 描述：新版本挂号appoint详情
 */

public class NewRegAppointVo extends com.dallavan.hcn.pub.model.BaseVo {

    private String area;

    //科室评分
    private List<DoctorEvaluationBean> doctorEvaluation;
    private List<ScheduleDetailBean> regplans;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<DoctorEvaluationBean> getDoctorEvaluation() {
        return doctorEvaluation;
    }

    public void setDoctorEvaluation(List<DoctorEvaluationBean> doctorEvaluation) {
        this.doctorEvaluation = doctorEvaluation;
    }

    public List<ScheduleDetailBean> getRegplans() {
        return regplans;
    }

    public void setRegplans(List<ScheduleDetailBean> regplans) {
        this.regplans = regplans;
    }

    /**
     * Static nested holder for a total slot count kept as a string; the regplans field above holds
     * ScheduleDetailBean items, not this type.
     */
    public static class RegplansBean {
        /**
         * totalNumber : 145
         */

        private String totalNumber;

        public String getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(String totalNumber) {
            this.totalNumber = totalNumber;
        }
    }

    /**
     * Static nested, so instances need no outer NewRegAppointVo; avglevel is a double average
     * score paired with the doctorId it belongs to.
     */
    public static class DoctorEvaluationBean extends BaseVo{
        /**
         * avglevel : 12
         * doctorId : 12
         */

        private double avglevel;
        private String doctorId;

        public double getAvglevel() {
            return avglevel;
        }

        public void setAvglevel(double avglevel) {
            this.avglevel = avglevel;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }
    }
}
