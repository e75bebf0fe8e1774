package com.dallavan.checkappointment.callback.location;

/**
 * Implementers return the distance in meters as a long.
 */
public interface OnLocationDistanceListener {
    /**
     * 计算距离的方法
     *
     * @param lat 纬度
     * @param lon 经度
     * @return 距离/米
     */
    long onLocationDistance(double lat, double lon);
}
