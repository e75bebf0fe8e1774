/*
 * Built from a BluetoothDevice during a scan, or used as a plain bean for a stored device.
 * updateData copies the address, name, signal, bond state, class and service UUIDs, then matches
 * the name against the model table to fill dvtype, bind and btcode. The BluetoothDevice reference
 * is transient, so after deserialisation getbDevice looks the device up again by its address.
 * Setters cover the fields a stored record restores.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一台扫描到或已绑定的蓝牙设备：地址、名称、信号、类别、服务 UUID，以及按设备型号表(BindModel)认出的设备类型
 * (dvtype)。type 0 为低功耗(BLE)设备，1 为经典蓝牙设备。
 */
public class DeviceData implements Serializable {
    /**
     * Not serialised; getbDevice restores it lazily when needed.
     */
    private transient BluetoothDevice bDevice;
    private String name;
    private String address;
    private int rssi;
    /**
     * Bond state and device class keep these defaults until a scan reads the real values.
     */
    private int bondState = BluetoothDevice.BOND_NONE;
    private int majorDeviceClass = BluetoothClass.Device.Major.UNCATEGORIZED;
    private int type;
    private int dvtype;
    private String bind;
    private String btcode;
    private String deviceaddress;
    /**
     * Final and cleared on each update, so a rescan replaces the UUID list instead of appending to
     * it.
     */
    private final ArrayList<String> uuids = new ArrayList<>();

    public DeviceData() {
    }

    public DeviceData(BluetoothDevice device, int rssi, String emptyName, List<BindModel> bindlist) {
        updateData(device, rssi, emptyName, bindlist);
    }

    /**
     * Refreshes the row from a new scan result; a device with no name is shown as emptyName.
     */
    public void updateData(BluetoothDevice device, int rssi, String emptyName, List<BindModel> bindlist) {
        this.bDevice = device;
        this.rssi = rssi;
        this.address = device.getAddress();
        String deviceName = null;
        // Any Bluetooth call in this block may throw SecurityException without permission. Fields
        // from the failing call onward keep their previous values, and the name falls back to
        // emptyName.
        try {
            deviceName = device.getName();
            bondState = device.getBondState();
            BluetoothClass cls = device.getBluetoothClass();
            if (cls != null) {
                majorDeviceClass = cls.getMajorDeviceClass();
            }
            // getUuids returns the cached service UUIDs and is null when none are known.
            ParcelUuid[] ids = device.getUuids();
            uuids.clear();
            if (ids != null) {
                for (ParcelUuid id : ids) {
                    uuids.add(id.toString());
                }
            }
            type = Utils.checkBleDevice(device) ? 0 : 1;
        } catch (SecurityException e) {
            // no Bluetooth permission: keep what is known
        }
        // A null or empty name becomes emptyName, so the table match below runs on that
        // placeholder.
        this.name = deviceName == null || deviceName.length() == 0 ? emptyName : deviceName;
        if (bindlist != null) {
            for (BindModel model : bindlist) {
                // The first table entry whose btcode appears inside the name wins, so order
                // matters when codes overlap. For example, a name containing "ABC" matches an
                // earlier "AB" entry. When nothing matches, the previous dvtype, bind and btcode
                // stay unchanged.
                if (model.getBtcode() != null && name != null && name.contains(model.getBtcode())) {
                    dvtype = model.getDvtype();
                    bind = model.getBind();
                    btcode = model.getBtcode();
                    break;
                }
            }
        }
    }

    /**
     * The scanned device, or for a stored one the device at its address.
     */
    public BluetoothDevice getbDevice() {
        // The lookup happens only when no device is held. A missing or invalid address yields null
        // instead of reaching getRemoteDevice, which rejects invalid addresses.
        if (bDevice == null && address != null) {
            android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && android.bluetooth.BluetoothAdapter.checkBluetoothAddress(address)) {
                bDevice = adapter.getRemoteDevice(address);
            }
        }
        return bDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public int getBondState() {
        return bondState;
    }

    public int getMajorDeviceClass() {
        return majorDeviceClass;
    }

    public List<String> getUuids() {
        // Returns the live list, which later scans clear and refill.
        return uuids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDvtype() {
        return dvtype;
    }

    public void setDvtype(int dvtype) {
        this.dvtype = dvtype;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getBtcode() {
        return btcode;
    }

    public void setBtcode(String btcode) {
        this.btcode = btcode;
    }

    public String getDeviceaddress() {
        return deviceaddress;
    }

    public void setDeviceaddress(String deviceaddress) {
        this.deviceaddress = deviceaddress;
    }
}
