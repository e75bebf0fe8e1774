/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served). A located
 * position: coordinates, city and city code as the stand-in client reports them (no address
 * details, no nearby POIs).
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;
    private Address address;
    private final List<Poi> poiList = new ArrayList<>();

    BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.address = new Address();
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public Address getAddress() { return address; }
    /** The stand-in client knows no street address, district or country. */
    public String getAddrStr() { return null; }
    public String getDistrict() { return null; }
    public String getCountryCode() { return null; }
    public List<Poi> getPoiList() { return poiList; }
}
