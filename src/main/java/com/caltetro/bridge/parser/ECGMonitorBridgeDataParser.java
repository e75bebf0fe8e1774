/*
 * Parses an incoming ECG info intent into the values of one recording: id, memo, file path, times,
 * lead type, heart rates and a product id. A caller matches the action with isTargetAction, then
 * calls parseData, then reads the getters. Before parseData runs, the getters return the fields'
 * initial values. The keys for the shared fields are the same strings that ECGViewFunctionBridge
 * writes.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

import com.caltetro.map.ELeadType;

public class ECGMonitorBridgeDataParser extends AbsBridgeParser
{
    protected String TID;//心电数据唯一ID
    protected String Memo;//备注
    protected String HKDFilePath;//心电图文件路径
    protected long CreateTime;//心电数据采集是实际时间
    protected long TotalTime;//总时长
    /**
     * Kept as the raw int value of the lead type, not as an ELeadType.
     */
    protected int LeadType;
    /**
     * -1 means no heart rate was supplied, and parseData keeps that meaning by using -1 as its
     * default.
     */
    protected int MaxHeartRate=-1;
    protected int MinHeartRate=-1;
    protected int AvgHeartRate=-1;//平均心率
    /**
     * Public so that a sender can put the product id under the same key.
     */
    public static final String BRIDGE_PRODUCT_ID="product_id";

    //extra keys
    private static final String BRIDGE_TID = "bridge_tid";
    private static final String BRIDGE_MEMO="bridge_memo";
    private static final String BRIDGE_FILE_PATH="bridge_path";
    private static final String BRIDGE_CREATE_TIME="bridge_create_time";
    private static final String BRIDGE_TOTAL_TIME="bridge_total_time";
    private static final String BRIDGE_LEAD_TYPE="bridge_lead_type";
    private static final String BRIDGE_MAX_HEARTRATE = "max_hr";
    private static final String BRIDGE_MIN_HEARTRATE = "min_hr";
    private static final String BRIDGE_AVG_HEARTRATE = "avg_hr";

    private static final String INTENT_ACTION_BRIDGE_ECG_INFO = "com.caltetro.action.bridge_ecg_info";

    protected String ProductID;

    @Override
    public void parseData(Intent intent)
    {
        // Absent string extras read as null. Every call overwrites all fields, so one parser can
        // be reused for a later intent.
        TID=intent.getStringExtra(BRIDGE_TID);
        Memo=intent.getStringExtra(BRIDGE_MEMO);
        HKDFilePath=intent.getStringExtra(BRIDGE_FILE_PATH);
        // A missing time extra reads as -1. So does a value sent with another type such as int,
        // because getLongExtra returns the default on a type mismatch.
        CreateTime=intent.getLongExtra(BRIDGE_CREATE_TIME,-1);
        TotalTime=intent.getLongExtra(BRIDGE_TOTAL_TIME,-1);
        // A missing lead type falls back to the hand lead value, which is also
        // ECGViewFunctionBridge's default.
        LeadType=intent.getIntExtra(BRIDGE_LEAD_TYPE, ELeadType.LEAD_TYPE_HAND.getVaule());
        MinHeartRate=intent.getIntExtra(BRIDGE_MIN_HEARTRATE,-1);
        MaxHeartRate=intent.getIntExtra(BRIDGE_MAX_HEARTRATE,-1);
        AvgHeartRate=intent.getIntExtra(BRIDGE_AVG_HEARTRATE,-1);
        // Read without a default, so it stays null when the sender omits it.
        ProductID=intent.getStringExtra(BRIDGE_PRODUCT_ID);
    }

    public String getTID()
    {
        return TID;
    }

    public String getMemo()
    {
        return Memo;
    }

    public String getHKDFilePath()
    {
        return HKDFilePath;
    }

    public long getCreateTime()
    {
        return CreateTime;
    }

    public long getTotalTime()
    {
        return TotalTime;
    }

    public int getLeadType()
    {
        return LeadType;
    }

    public int getMaxHeartRate()
    {
        return MaxHeartRate;
    }

    public int getMinHeartRate()
    {
        return MinHeartRate;
    }

    public int getAvgHeartRate()
    {
        return AvgHeartRate;
    }

    public String getProductID()
    {
        return ProductID;
    }

    @Override
    public String getTargetAction()
    {
        return INTENT_ACTION_BRIDGE_ECG_INFO;
    }
}
