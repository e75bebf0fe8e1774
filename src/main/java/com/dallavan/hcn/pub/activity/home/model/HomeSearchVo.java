/*
 * Holds one group of home-screen search results on top of BaseVo: a total count, a type code and a
 * list of items. The type code drives two kinds of lookup. The is* checks match it by suffix,
 * while getName needs an exact match to pick a display label.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class HomeSearchVo extends BaseVo {
    private int total;
    private String type;
    private List<SearchItemVo> data;

    public static final String ADMINDOC = "01";// 行政科室常用医生返回
    public static final String ADMINDEPART = "02";// 行政科室常用科室返回
    public static final String APOINTDEPART = "03";// 预约科室
    public static final String HOSPITAL = "04";// 医院
    public static final String APOINTDEPARTDOC = "05";// 预约科室常用医生返回

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SearchItemVo> getData() {
        return data;
    }

    public void setData(List<SearchItemVo> data) {
        this.data = data;
    }

    /**
     * Matches by suffix, so a type of "1001" also passes here; type must be non-null or endsWith
     * throws.
     */
    public boolean isAdministrationDoc() {
        return type.endsWith(ADMINDOC);
    }

    public boolean isAdminDepart() {
        return type.endsWith(ADMINDEPART);
    }

    public boolean isApointDepart() {
        return type.endsWith(APOINTDEPART);
    }

    public boolean isHospital() {
        return type.endsWith(HOSPITAL);
    }

    public boolean isApointDepartDoc() {
        return type.endsWith(APOINTDEPARTDOC);
    }

    //	相关医生  科室  医院
    public String getName() {
        // Needs an exact code and a non-null type, since switching on a null String throws; a type
        // of "1002" passes isAdminDepart yet falls through to the empty label here.
        switch (type) {
            case ADMINDEPART:
                return "科室";
            case ADMINDOC:
                return "相关医生";
            case APOINTDEPART:
                return "科室";
            case HOSPITAL:
                return "医院";
            case APOINTDEPARTDOC:
                return "相关医生";
        }
        return "";

    }

    public static class DataBean {
    }
}
