/*
 * Builds a filtered list of Bluetooth devices and hands it once to an OnBlueToothListBack
 * callback. The constructor loads binding data (BindModel list) from preferences. onCreate then
 * loads PicAppData settings and merges the bonded devices into the stored device list, updating
 * entries by address or appending new DeviceData. fillDevicesView filters that list by major
 * device class, name search text and service UUIDs, saves settings and fires the callback only
 * while flag is set. Because getPairedDevices already calls fillDevicesView while flag is still
 * true, the callback receives the bonded-device list during onCreate. The discovery
 * BroadcastReceiver is created only after that.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListReturns {

    private Context context;
    private Preference preferences;
    private PicAppData picAppdata;
    private BroadcastReceiver broadcastReceiver;
    /**
     * context.unregisterReceiver throws for a receiver that is not registered, so unregistering is
     * gated on this flag.
     */
    private boolean isReceiverRegistered = false;

    private OnBlueToothListBack mcallback;

    /**
     * Empty or null means no name filtering; otherwise matching is a case-insensitive substring
     * test in fillDevicesView.
     */
    private String searchFilter = "";

    /**
     * One-shot gate: onCreate sets it, and the first fillDevicesView afterwards clears it while
     * delivering the list.
     */
    private boolean flag = false;
    /**
     * Passed to every DeviceData created or updated here; it stays an empty list when the stored
     * JSON is null or empty.
     */
    List<BindModel> bindlist = new ArrayList<>();

    public BluetoothListReturns(Context context, OnBlueToothListBack mcallback) {
        this.context = context;
        preferences = new Preference(context);
        picAppdata = new PicAppData(context);
        this.mcallback = mcallback;
        setData();
    }

    String json = "";
    private void setData() {
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if(json != null && !json.equals("")){
            Gson gson = new Gson();
            bindlist = gson.fromJson(json,
                    new TypeToken<List<BindModel>>() {
                    }.getType());
        }
    }

    /**
     * The flag must be set before findThooth, because the very first fillDevicesView call inside
     * it is the one that reports.
     */
    public void onCreate() {
        flag = true;
        findThooth();
    }

    /**
     * Also invoked from fillDevicesView right after the callback fires.
     */
    public void onDestroy() {
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
    }


    private void findThooth() {
        loadSettings();
        searchDevices();
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    /**
     * Bonded devices are merged and reported before the receiver for newly found devices exists.
     */
    private void searchDevices() {
        getPairedDevices();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String s = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(s)) {
                    BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // When the broadcast carries no RSSI, Short.MIN_VALUE is used, then widened to
                    // int for addBluetoothDevice.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (bluetoothdevice != null) {

                        addBluetoothDevice(bluetoothdevice, rssi);
                        fillDevicesView();
                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(s)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                        .equals(s)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                        .equals(s)) {

                    // A finished discovery re-runs filtering and saving; the callback fires only
                    // if flag is still set.
                    fillDevicesView();

                }
            }
        };
        isReceiverRegistered = false;
    }

    private void getPairedDevices() {
        for (BluetoothDevice device : picAppdata.getBondedDevices()) {
            // Bonded devices come with no signal reading here, so -1 is passed as rssi.
            addBluetoothDevice(device, -1);
        }
        fillDevicesView();
    }

    @SuppressLint("NewApi")
    private void fillDevicesView() {
        List<DeviceData> filtered = new ArrayList<DeviceData>();
        for (DeviceData device : picAppdata.getSettings().getDevices()) {
            if (!needAddToFiltered(device))
                continue;

            // Prefixing with "" turns a null name into the text "null", so toLowerCase cannot
            // throw; for example, the filter "scale" keeps a device named "VScale" because
            // "vscale" contains "scale".
            String name = "" + device.getName();
            if (searchFilter != null && !searchFilter.isEmpty()
                    && !name.toLowerCase().contains(searchFilter.toLowerCase()))
                continue;

            // With showNoServicesDevices off, a device passes only if it has at least one UUID.
            if (picAppdata.showNoServicesDevices)
                filtered.add(device);
            else if (device.getUuids().size() > 0) {
                filtered.add(device);
            }
        }
        // Settings are saved on every call, including calls that do not fire the callback.
        picAppdata.saveSettings();
        // The first call after onCreate delivers the list and clears flag, so later calls (new
        // devices, discovery finished) only update and save.
        if (mcallback != null && flag) {
            flag = false;
            mcallback.onBlueToothListBack(filtered);
            onDestroy();
        }
    }


    private void unregisterBroadcastReceiver() {
        if (isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        // Any exception from getAddress leaves address null, and such a device is skipped without
        // being stored.
        String address = null;
        try {
            address = device.getAddress();
        } catch (Exception e) {
        }
        if (address == null || address.isEmpty())
            return;

        String emptyDeviceName = context.getResources().getString(
                R.string.jkjc_empty_device_name);
        for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
            // Prefixing with "" lets a stored entry with a null address be compared without a
            // NullPointerException; a match is updated in place, so devices added through this
            // method keep one entry per address.
            if (("" + deviceData.getAddress()).equals(address)) {
                deviceData.updateData(device, rssi, emptyDeviceName, bindlist);
                return;
            }
        }
        DeviceData newDevData = new DeviceData(device, rssi, emptyDeviceName, bindlist);
        picAppdata.getSettings().getDevices().add(newDevData);
        // The devices are serialized only when a new entry is appended, not when an existing one
        // is updated.
        if (picAppdata.collectDevicesStat)
            picAppdata.serializeDevices();
    }

    /**
     * Each known major class is accepted only when its show flag is on; any device not accepted by
     * those checks passes when showOther is set. For example, a PHONE device with showPhone off
     * still passes if showOther is on.
     */
    private boolean needAddToFiltered(DeviceData device) {
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
                && picAppdata.showAudioVideo)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
                && picAppdata.showComputer)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
                && picAppdata.showHealth)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                && picAppdata.showImaging)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
                && picAppdata.showMisc)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
                && picAppdata.showNetworking)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
                && picAppdata.showPeripheral)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
                && picAppdata.showPhone)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
                && picAppdata.showToy)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
                && picAppdata.showUncategorized)
            return true;
        if (picAppdata.showOther)
            return true;
        return false;
    }

    public interface OnBlueToothListBack {
        void onBlueToothListBack(List<DeviceData> mDevices);
    }
}
