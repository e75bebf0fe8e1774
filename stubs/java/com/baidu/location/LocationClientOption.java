/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served): the
 * options a LocationClient is started with.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private String addrType = "";
    private String prodName = "";
    private boolean cacheDisabled;
    private int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public String getAddrType() { return addrType; }
    public void setProdName(String prodName) { this.prodName = prodName; }
    public String getProdName() { return prodName; }
    public void disableCache(boolean disable) { this.cacheDisabled = disable; }
    public boolean isCacheDisabled() { return cacheDisabled; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
}
