/*
 * One schedule period, identified by seqId, with its date, location, department and doctor ids,
 * and its time slots in list as AppointNumVo entries. equals and hashCode both key on seqId alone,
 * so hash sets collapse entries that share a seqId, and list contains or indexOf find them by
 * seqId.
 */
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
    /**
     * Starts as "" rather than null, so building display text from charge never inserts the word
     * "null".
     */
    public String charge = "";
    public String deptId;
    public String regDeptName;
    public String regDeptId;
    public String localDoctorId;
    public String rmRegDeptId;
    public List<AppointNumVo> list;

    /**
     * Equality is by seqId alone. A non-AppointNumList argument or null is never equal,
     * a null seqId only equals another null seqId, and hashCode is consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check returns at once for the same instance and also covers the case where
        // both seqIds are null.
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same seqId counts as
        // equal, and a null argument fails here.
        if (!(o instanceof AppointNumList)) {
            return false;
        }
        AppointNumList other = (AppointNumList) o;
        return seqId == null ? other.seqId == null : seqId.equals(other.seqId);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null seqId, matching equals, which treats two nulls as equal. Two entries
        // with seqId "A" land in the same bucket and count as one element in a HashSet. Because
        // seqId is public and mutable, changing it after an entry has been added to a hash set
        // leaves that entry in the wrong bucket.
        return seqId == null ? 0 : seqId.hashCode();
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
