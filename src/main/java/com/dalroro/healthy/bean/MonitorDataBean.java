/*
 * Holds one measurement record in public fields and can be serialized. toJSON passes only ecn,
 * category and a positive bg_type to the JSON object, so every other field is left out of it.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JSONOpUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MonitorDataBean implements Serializable {
    /**
     * Java serialization compares this fixed id when reading objects back, so changing it makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1046867980469709701L;

    public String id;

    public int category; // 数据分类

    public int bg_type; // 血糖数据类型，大于0时才写入JSON
    public int meter_type;
    public String desc; // 描述内容
    public String fat; // 脂肪量
    public String date; // 测量日期
    public String avgheartrate;
    public String bg; // 血糖

    public String xueyang;
    public String tizhong;

    public String title; // 标题
    public String value; // 数值内容

    public String tiwen;
    public int day;
    public int hour;
    public int minute;
    public int month;
    public int second;
    public int year;

    public String creater; // 创建人
    public String modifier; // 修改人
    public String created; // 创建时间
    public String modified; // 修改时间
    public long ecn; // 序号
    public int status; // 状态
    public String operator;

    public int source; // 数据来源

    public String systolic; // 收缩压
    public String diastolic; // 舒张压
    public String pulse; // 脉搏

    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        JSONOpUtils.addObjToJSONObject(jo, "ecn", ecn);
        JSONOpUtils.addObjToJSONObject(jo, "category", category);
        // Example: a bg_type of 0 or -1 yields only the ecn and category keys, while a bg_type of
        // 2 also passes bg_type to JSONOpUtils.
        if (bg_type > 0) {
            JSONOpUtils.addObjToJSONObject(jo, "bg_type", bg_type);
        }
        return jo;
    }
}
