/*
 * Opens the ECG monitor screen with a user name, a monitor time and the bridge flag. Callers set
 * both values through the setters before calling startFunction, which builds the Intent through
 * generateIntent.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

public class ECGMonitorFunctionBridge extends AbsFunctionBridge
{
    public static final String USER_NAME="user_name";
    public static final String MONITOR_TIME="monitor_time";
    static final String ECG_MONITOR_ACTION="com.caltetro.myHeart.ECGMonitor";

    protected String UserName;
    /**
     * Stays 0, and UserName stays null, when the setters are not called. Both are sent as they
     * stand.
     */
    protected long MonitorTime;


    @Override
    protected Intent generateIntent()
    {
        Intent i=new Intent(ECG_MONITOR_ACTION);
        i.putExtra(USER_NAME,UserName);
        // Put as a long extra, so a receiver must read it with getLongExtra.
        i.putExtra(MONITOR_TIME,MonitorTime);
        i.putExtra(IS_BRIDGE,true);
        return i;
    }

    public long getMonitorTime()
    {
        return MonitorTime;
    }

    public void setMonitorTime(long monitorTime)
    {
        MonitorTime = monitorTime;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }


}
