/*
 * Holds a user's message-notification settings: one String switch per message category, plus
 * sound, vibration and privacy switches, and ids that tie the settings to a user, record, role and
 * person. Every switch starts as "1", so an instance that is never filled in has every switch at
 * that value.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置bean
 * <p/>
 * <item name="globalSwitch">1</item>
 * <item name="systemSwitch">1</item>
 * <item name="medicalSwitch">1</item>
 * <item name="serviceSwitch">1</item>
 * <item name="servicePatientSwitch">1</item>
 * <item name="officialSwitch">1</item>
 * <item name="approvalSwitch">1</item>
 * <item name="cooperateSwitch">1</item>
 * <item name="incidentSwitch">1</item>
 * <item name="outHospitalCareSwitch">1</item>
 * <item name="resourceEventSwitch">1</item>
 * <item name="soundSwitch">1</item>
 * <item name="vibrateSwitch">1</item>
 * <item name="privacySwitch">1</item>
 */
public class SettingMsgVo extends AbsBaseVoSerializ {

    /**
     * Version stamp that Java serialization compares when it reads an instance back; changing it
     * makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The switches are Strings, not ints, so compare them with equals("1") rather than numerically
     * or with ==.
     */
    public String globalSwitch = "1" ;
    public String systemSwitch ="1";
    public String medicalSwitch ="1";
    public String serviceSwitch="1";
    public String servicePatientSwitch="1";
    public String officialSwitch="1";
    public String approvalSwitch="1";
    public String cooperateSwitch="1";
    public String incidentSwitch="1";
    public String outHospitalCareSwitch="1";
    public String resourceEventSwitch="1";
    public String soundSwitch="1";
    public String vibrateSwitch="1";
    public String privacySwitch="1";
    /**
     * The identity fields have no default and stay null until assigned.
     */
    public String id;
    public String userId;
    public String recordId;
    public String roleId;
    public String mpiId;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
