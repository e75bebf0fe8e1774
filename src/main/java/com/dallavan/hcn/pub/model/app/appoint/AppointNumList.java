package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段数据
 */
public class AppointNumList extends AbsBaseVoSerializ {
    public String week;
    public String seqId;
    public String date;
    public int count;
    public String address;
    public String id;
    public String orgId;
    public String fullName;
    public String workDate;
    public String duty;
    public String planTime;
    public String stopFlag;
    public String charge = "";
    public String deptId;
    public String regDeptName;
    public String regDeptId;
    public String localDoctorId;
    public String rmRegDeptId;
    public List<AppointNumVo> list;

    /**
     * Equality is by seqId alone. This throws ClassCastException for a non-AppointNumList argument
     * and NullPointerException when seqId is null. hashCode is not overridden, so hash-based
     * collections will not treat equal items as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        AppointNumList other = (AppointNumList) o;
        return seqId.equals(other.seqId);
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
