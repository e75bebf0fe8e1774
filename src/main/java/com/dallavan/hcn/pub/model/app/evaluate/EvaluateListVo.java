package com.dallavan.hcn.pub.model.app.evaluate;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateListVo extends AbsBaseVoSerializ {
    public String deptName;		//	科室名称
    public String doctName;		//	医生名称
    public String doctLevel;		//	医生级别
    public String id;		//	主键 没有用
    public String orgName;		//	医院名称
    public String regDt;		//	登记日期
    public String businessId;        //业务流水号（家医签约流水号）
    public String orgId;             //机构ID
    /**
     * evaluationType and source are text codes, for example "1" for family doctor signing. Compare
     * them with equals.
     */
    public String evaluationType;    //评价业务类型 1家医签约 2 专病门诊
    public String source;            //来源 1HCN2.0 3社区云

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    /**
     * Returns null, so list rows are not serialized through this method.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
