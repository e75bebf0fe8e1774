/*
 * Holds one list row: an int laiyuan and three strings, xueya, xinlv and time, set through the
 * four-argument constructor or the setters.
 */
package com.selverio.healthy.bean;

public class BloodPressureListBean {
    /**
     * This is the only numeric field; the other three are kept as text, so the code that fills
     * them decides how those values are formatted.
     */
    private int laiyuan;
    private String xueya;
    private String xinlv;
    private String time;

    public int getLaiyuan() {
        return laiyuan;
    }

    public void setLaiyuan(int laiyuan) {
        this.laiyuan = laiyuan;
    }

    public String getXueya() {
        return xueya;
    }

    public void setXueya(String xueya) {
        this.xueya = xueya;
    }

    public String getXinlv() {
        return xinlv;
    }

    public void setXinlv(String xinlv) {
        this.xinlv = xinlv;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BloodPressureListBean() {
        super();
    }

    public BloodPressureListBean(int laiyuan, String xueya, String xinlv,
                                 String time) {
        super();
        this.laiyuan = laiyuan;
        this.xueya = xueya;
        this.xinlv = xinlv;
        this.time = time;
    }


}
