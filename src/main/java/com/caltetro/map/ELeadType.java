/*
 * Each lead type keeps a fixed int, and any receiver decoding it must use the same 0 and 1
 * mapping.
 */
package com.caltetro.map;

/**
 * 心电导联方式，以int值(getVaule)在Intent中传递
 */
public enum ELeadType
{
    LEAD_TYPE_HAND(0),//手导联
    LEAD_TYPE_CHEST(1);//胸导联

    private final int Vaule;

    ELeadType(int vaule)
    {
        Vaule = vaule;
    }

    public int getVaule()
    {
        return Vaule;
    }
}
