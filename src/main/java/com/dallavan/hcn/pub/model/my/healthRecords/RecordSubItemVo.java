/*
 * One entry in a year's list of health records, giving the document id, the patient, the
 * institution, the attending doctor, the visit department and the dates tied to the record.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSubItemVo extends AbsBaseVoSerializ {
    public String title;//的标题
    public String dcid;//:文档id
    public String mpiid;//所属患者编号
    public String authororganization;//作者机构
    public String jzlsh;//就诊流水号
    /**
     * Every date field here is a plain string in whatever form the data carries, so parse it
     * before comparing or doing date arithmetic.
     */
    public String checkupDate;//检查（签署）时间
    public String inDate;//入院日期
    public String outDate;//出院日期
    public String orgCode;//机构代码
    public String orgName;//机构名称
    public String doctorCode;//主管医生代码
    public String doctorName;//主管医生姓名
    public String deptCode;//就诊科室编号
    public String deptName;//就诊科室名称
    public String optDate;//记入时间
    public String alwaysCheckDate;//定期检查日期

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
