/*
 * Mutable record of one blood pressure reading: date and time strings, heigh, low and heartrate as
 * ints, plus source, num and runner strings. It is filled either through the full constructor or
 * field by field through setters, and it does no validation.
 */
package com.selverio.healthy.bean;

public class BloodPressureDetailsBean {
     /**
      * These fields have package access, so other classes in this package can read and write them
      * directly, bypassing the setters.
      */
     String date;//保存日期
    String time;//时间
    int heigh;//高压
    int low;
    int heartrate;
    String source;//来源
    String num;//编号
    String runner;//采集人
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public int getHeigh() {
        return heigh;
    }
    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }
    public int getLow() {
        return low;
    }
    public void setLow(int low) {
        this.low = low;
    }
    public int getHeartrate() {
        return heartrate;
    }
    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getRunner() {
        return runner;
    }
    public void setRunner(String runner) {
        this.runner = runner;
    }
    public BloodPressureDetailsBean() {
        super();
    }
    /**
     * The parameters map one to one onto the fields in declaration order; with the no-arg
     * constructor the ints stay 0 until set.
     */
    public BloodPressureDetailsBean(String date, String time, int heigh,
                                    int low, int heartrate, String source, String num,
                                    String runner) {
        super();
        this.date = date;
        this.time = time;
        this.heigh = heigh;
        this.low = low;
        this.heartrate = heartrate;
        this.source = source;
        this.num = num;
        this.runner = runner;
    }
}
