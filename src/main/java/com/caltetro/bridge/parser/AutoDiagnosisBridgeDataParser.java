/*
 * Parses an incoming auto-diagnosis intent into a record id and a diagnosis text, both read as
 * string extras after isTargetAction has matched the action.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

public class AutoDiagnosisBridgeDataParser extends AbsBridgeParser
{
    String AutoDiagnosis;//自动诊断
    String TID;//心电数据唯一ID
    private static final String BRIDGE_TID = "bridge_tid";
    public static final String BRIDGE_AUTO_DIAGNOSIS = "bridge_auto_diagnosis";
    private static final String INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS = "com.caltetro.action.bridge_auto_diagnosis";

    @Override
    public void parseData(Intent intent)
    {
        // Each field becomes null when its extra is missing. The getters also return null until
        // parseData runs.
        TID=intent.getStringExtra(BRIDGE_TID);
        AutoDiagnosis=intent.getStringExtra(BRIDGE_AUTO_DIAGNOSIS);
    }

    public String getAutoDiagnosis()
    {
        return AutoDiagnosis;
    }

    public String getTID()
    {
        return TID;
    }

    @Override
    public String getTargetAction()
    {
        // Returns a static constant because the base constructor calls this before any subclass
        // field is initialized.
        return INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS;
    }
}
