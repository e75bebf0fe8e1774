/*
 * Serializable flat record of one measurement row: public string fields plus a string-to-string
 * dataMap for extra values.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListItemBean implements Serializable{
    public String id;
    public String mobile;
    public String name;
    public String classify_sn;
    public String item_id;
    public String oo_value;
    public String device_id;
    public String device_model;
    public String device_sn;
    public String device_title;
    public String merchant_id;
    public String inputer;
    public String measure_sn;
    public String measure_date;
    public String card_type;
    public String card_no;
    /**
     * Starts as an empty HashMap, so getDataMap returns a non-null map until setDataMap replaces
     * the reference, possibly with null.
     */
    public Map<String,String> dataMap = new HashMap<String, String>();

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }
}
