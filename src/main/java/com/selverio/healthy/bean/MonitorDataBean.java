package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Monitoring record that can be serialized. Only ecn, category and an optional bg_type are sent by
 * toJSON.
 */
public class MonitorDataBean implements Serializable {

    private static final long serialVersionUID = 1046867980469709701L;
    /**
     * Sync cursor: the next sync only needs records whose ecn is greater than this value.
     */
    public long ecn;                //设备生成序号,备份同步数据用,下次只要取大于这个值的即可
    public String date;             //监测日期
    public String title;            //指标的名称
    /**
     * Custom categories start above 3000. Built-in examples are 1800 blood pressure, 1801
     * temperature, 1802 heart rate, 1803 oxygen, 1804 BMI and 1811 steps.
     */
    public int category;            //指标分类，关系到数据的展示页面和上传数据的结构，通用的指标请查看指标分类列表，自定义的指标取值3000以上,1、1800 血压 ; 2、1801 体温 ; 3、1802 心率 ; 4、1803 血氧 ; 5、1804 BMI ; 6、1811 运动步数 ;
    public String id;               //表的id
    public String systolic;         //收缩压 ，整数从1-300
    public String diastolic;        //舒张压 ，整数从1-200
    public String pulse;            //脉搏，整数从1-1000
    public String avgheartrate;     //平均脉搏，整数从1-1000
    public String xueyang;          //血氧，整数从1-1000
    public String tizhong;          //体重
    public String tiwen;            //体温 1-100整数
    public String value;            // 数值或描述
    public String upper;            //上限
    public String lower;            //下限
    public String upper2;           //上限2
    public String lower2;           //下限2
    public String desc;             //描述
    public int year;                //年
    public int month;               //月
    public int day;                 //日
    public String fat;              //脂肪率
    public String bg;               //血糖
    public String created;          //创建时间
    public String modified;         //更新时间
    public String creater;          //创建人
    public String modifier;         //更新人
    /**
     * 0 means disabled, 10 view, 20 save and 30 modify.
     */
    public int status;              //1-30 0禁用 10查看 20保存 30修改
    public String fastingXT;        //空腹血糖
    public String postprandialXT;   //餐后血糖
    public int meter_type;          //设备类型：1 MI3; 2 手环; 3 蓝牙一体机;
    public int hour;
    public int minute;
    public int second;
    /**
     * 餐前，表示接下来需要同步的血糖值为空腹
     * 餐后，表示接下来需要同步的血糖值为餐后血糖
     */
    public int bg_type;
    /**
     * 0 手工录入; 1 设备录入; 2 手环录入; 3 蓝牙上传录入
     */
    public int source;
    public String operator;         //采集人

    public JSONObject toJSON(){
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "ecn", ecn);
        JSONOpUtils.addObjToJSONObject(data, "category", category);
        // bg_type is sent only when it is positive, so the default of 0 leaves it out.
        if(bg_type > 0){
            JSONOpUtils.addObjToJSONObject(data, "bg_type", bg_type);
        }
        return data;
    }
}
