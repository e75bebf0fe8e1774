/*
 * Location provider abstraction; DeviceManager calls only startLocation, casting a successful
 * callback result to AMapLocation.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;

import com.basic.util.Callback;

public interface ILocation {

    void startLocation(final Context context, Callback callback);

    void stopLocation();

    void destroyLocation();
}
