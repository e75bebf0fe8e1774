/*
 * One measured indicator; Devices.getJSONArrayItems rejects it unless itemSn, itemTitle and
 * measureValue are non-empty.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

public class Items implements Serializable{
    public String itemSn;
    public String itemTitle;
    public String measureValue;
    public String measureUnits;
    public String measureResult;
    public String measureTip;
    public double upper;
    public double lower;
}
