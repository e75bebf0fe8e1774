/*
 * Holds one reading in eight plain fields, filled either by the all-argument constructor or by the
 * no-argument constructor followed by setters. No method checks or converts a value.
 */
package com.dalroro.healthy.bean;

/**
 * 详细血压数据类
 *
 */
public class BloodPressureDetailsBean {
    /**
     * Fields have package access, so classes in this package can read or write them directly and
     * bypass the setters.
     */
    String date;
    String time;
    /**
     * The int fields stay 0 and the strings stay null after the no-argument constructor until a
     * setter is called.
     */
    int heigh;
    int low;
    int heartrate;
    String source;
    String num;
    String runner;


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
    }

    /**
     * heigh, low and heartrate are adjacent int parameters, so passing two of them in swapped
     * order still compiles.
     */
    public BloodPressureDetailsBean(String date, String time, int heigh, int low, int heartrate, String source, String num, String runner) {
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
