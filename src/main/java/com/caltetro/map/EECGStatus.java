/*
 * Each diagnosis state keeps a fixed int, and any code that reads the int back must use the same 0
 * and 1 mapping.
 */
package com.caltetro.map;

/**
 * 心电数据的诊断状态，以int值(getVaule)在Intent中传递
 */
public enum EECGStatus
{
    STATUS_DIAGNOSIS_WAITING(0),//等待诊断
    STATUS_DIAGNOSIS_FINISHED(1);//已诊断

    private final int Vaule;

    EECGStatus(int vaule)
    {
        Vaule = vaule;
    }

    public int getVaule()
    {
        return Vaule;
    }
}
