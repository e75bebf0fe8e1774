/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK, not served). A located
 * position: coordinates, city and city code, address and nearby POIs as the stand-in client
 * reports them.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    /** Location type codes of the SDK: 61 GPS fix, 161 network fix, 62 no fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    private double latitude;
    private double longitude;
    private int locType = TypeCriteriaException;
    private String city;
    private String cityCode;
    private Address address;
    private List<Poi> poiList = new ArrayList<>();

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.locType = TypeGpsLocation;
        this.address = new Address.Builder().city(city).cityCode(cityCode).build();
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public Address getAddress() { return address; }
    public void setAddr(Address address) { this.address = address; }
    public String getAddrStr() { return address == null ? null : address.address; }
    public String getDistrict() { return address == null ? null : address.district; }
    public String getCountryCode() { return address == null ? null : address.countryCode; }
    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> poiList) { this.poiList = poiList; }
}
