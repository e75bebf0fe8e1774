/*
 * Opens the ECG view screen for one recording, packing its id, memo, status, diagnosis, file path,
 * user, times, lead type and heart rates into Intent extras. The constructor fixes the id and user
 * name. Everything else is set through setters before startFunction, which calls generateIntent
 * once per launch. Enum fields travel as their getVaule values. The keys for the shared fields are
 * the same strings that ECGMonitorBridgeDataParser reads.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

import com.caltetro.map.EECGStatus;
import com.caltetro.map.ELeadType;

public class ECGViewFunctionBridge extends AbsFunctionBridge
{
    /**
     * Extra keys written by generateIntent. BRIDGE_USER_NAME has the same string as
     * ECGMonitorFunctionBridge.USER_NAME.
     */
    public static final String BRIDGE_TID="bridge_tid";
    public static final String BRIDGE_MEMO="bridge_memo";
    public static final String BRIDGE_STATUS="bridge_status";
    public static final String BRIDGE_DIAGNOSIS="bridge_diagnosis";
    public static final String BRIDGE_FILE_PATH="bridge_path";
    public static final String BRIDGE_CREATE_TIME ="bridge_create_time";
    public static final String BRIDGE_TOTAL_TIME ="bridge_total_time";
    public static final String BRIDGE_LEAD_TYPE ="bridge_lead_type";
    public static final String BRIDGE_USER_NAME ="user_name";
    /**
     * Heart-rate keys. ECGMonitorBridgeDataParser reads the same strings with -1 as its default.
     */
    public static final String BRIDGE_MAX_HEARTRATE = "max_hr";
    public static final String BRIDGE_MIN_HEARTRATE = "min_hr";
    public static final String BRIDGE_AVG_HEARTRATE = "avg_hr";
    static final String ECG_VIEW_ACTION="com.caltetro.myHeart.ECGView";

    protected String TID;
    protected String Memo;
    /**
     * Must not be null, because generateIntent calls getVaule on it. After setStatus(null), the
     * next start throws NullPointerException.
     */
    protected EECGStatus Status=EECGStatus.STATUS_DIAGNOSIS_WAITING;
    protected String Diagnosis;//诊断结果
    protected String HKDFilePath;//心电图文件路径
    protected String UserName;//用户名
    protected long CreateTime;//心电数据采集是实际时间
    protected long TotalTime;//总时长
    /**
     * Follows the same non-null rule as Status and starts as the hand lead type.
     */
    protected ELeadType LeadType=ELeadType.LEAD_TYPE_HAND;
    /**
     * -1 marks a heart rate that was never set. This matches the -1 default the parser uses for a
     * missing extra.
     */
    protected int MaxHeartRate=-1;
    protected int MinHeartRate=-1;
    protected int AvgHeartRate=-1;//平均心率

    /**
     * Only the record id and user name are required. Every other field keeps its initial value
     * until a setter changes it.
     */
    public ECGViewFunctionBridge(String tID, String userName)
    {
        TID=tID;
        UserName=userName;
    }

    @Override
    protected Intent generateIntent()
    {
        // Each call builds a new Intent from the current field values, so calling it twice after a
        // setter change gives two different intents.
        Intent intent=new Intent(ECG_VIEW_ACTION);
        intent.putExtra(IS_BRIDGE,true);
        intent.putExtra(BRIDGE_TID,TID);
        intent.putExtra(BRIDGE_MEMO,Memo);
        // Sent as getVaule values rather than enum objects. For the lead type that value is read
        // back as an int by the parser's getIntExtra.
        intent.putExtra(BRIDGE_STATUS,Status.getVaule());
        intent.putExtra(BRIDGE_DIAGNOSIS,Diagnosis);
        intent.putExtra(BRIDGE_FILE_PATH,HKDFilePath);
        intent.putExtra(BRIDGE_USER_NAME,UserName);
        // Times are long extras. Unset ones go out as 0, while ECGMonitorBridgeDataParser turns a
        // missing time extra into -1.
        intent.putExtra(BRIDGE_CREATE_TIME,CreateTime);
        intent.putExtra(BRIDGE_TOTAL_TIME,TotalTime);
        intent.putExtra(BRIDGE_LEAD_TYPE,LeadType.getVaule());
        // Unset rates go out as -1, so a receiver sees an unset rate and an explicit -1 the same
        // way.
        intent.putExtra(BRIDGE_AVG_HEARTRATE,AvgHeartRate);
        intent.putExtra(BRIDGE_MAX_HEARTRATE,MaxHeartRate);
        intent.putExtra(BRIDGE_MIN_HEARTRATE,MinHeartRate);
        return intent;
    }

    public String getTID()
    {
        return TID;
    }

    public void setTID(String TID)
    {
        this.TID = TID;
    }

    public String getMemo()
    {
        return Memo;
    }

    public void setMemo(String memo)
    {
        Memo = memo;
    }

    public EECGStatus getStatus()
    {
        return Status;
    }

    public void setStatus(EECGStatus status)
    {
        Status = status;
    }

    public String getDiagnosis()
    {
        return Diagnosis;
    }

    public void setDiagnosis(String diagnosis)
    {
        Diagnosis = diagnosis;
    }

    public String getHKDFilePath()
    {
        return HKDFilePath;
    }

    public void setHKDFilePath(String HKDFilePath)
    {
        this.HKDFilePath = HKDFilePath;
    }

    public long getCreateTime()
    {
        return CreateTime;
    }

    public void setCreateTime(long createTime)
    {
        CreateTime = createTime;
    }

    public long getTotalTime()
    {
        return TotalTime;
    }

    public void setTotalTime(long totalTime)
    {
        TotalTime = totalTime;
    }

    public ELeadType getLeadType()
    {
        return LeadType;
    }

    /**
     * Passing null here makes the next generateIntent throw, as with setStatus.
     */
    public void setLeadType(ELeadType leadType)
    {
        LeadType = leadType;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public int getMaxHeartRate()
    {
        return MaxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate)
    {
        MaxHeartRate = maxHeartRate;
    }

    public int getMinHeartRate()
    {
        return MinHeartRate;
    }

    public void setMinHeartRate(int minHeartRate)
    {
        MinHeartRate = minHeartRate;
    }

    public int getAvgHeartRate()
    {
        return AvgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate)
    {
        AvgHeartRate = avgHeartRate;
    }
}
