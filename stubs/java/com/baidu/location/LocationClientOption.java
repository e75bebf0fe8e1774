/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served): the
 * options a LocationClient is started with. Only the scan span changes what the stand-in does.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private String addrType = "";
    private String prodName = "";
    private boolean cacheDisabled;
    int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public void disableCache(boolean disable) { this.cacheDisabled = disable; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
}
