/*
 * Stores one vaccination entry: the vaccine and the disease it prevents, the target and timing,
 * and integer dose counts. Flag fields use 1 for yes and 0 for no. Callers read and write all
 * fields directly.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫苗接种
 */
public class VaccineInfo extends BaseVo {
    public String id;
    public String part;         //接种部位
    public String prophylactic; //预防疾病
    public String target;       //接种对象
    public String code;         //接种时间对应的code
    public String times;        //接种时间
    public String name;         //疫苗名称
    public String meno;
    /**
     * count is the total number of doses and current is the dose this entry stands for, so current
     * would normally fall between 1 and count.
     */
    public int count;           //接种疫苗总次数
    public int current;         //当前接种次数
    public int must;            //是否为重要接种疫苗:1是,0不是
    public int free;            //是否为免费疫苗:1是,0不是

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
