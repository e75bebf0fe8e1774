/*
 * Keeps Bluetooth state that every instance shares through static fields: one classic-Bluetooth
 * connector, the set of Handlers it reports to, and the scanned-device list. Per-instance fields
 * hold display options; three of them are stored in and read back from the same SharedPreferences
 * file that serializeDevices writes the device list to. A driver registers its Handler, then
 * creates or reuses the connector. createConnector and deleteConnector keep at most one connector
 * alive, and disconnect stops discovery before tearing it down.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 蓝牙设备相关的全局数据：本机适配器、扫描到的设备列表(settings)、显示选项，以及唯一的一个经典蓝牙连接
 * (connector) 和接收其消息的 Handler。连接与 Handler 为整个应用共用，所以各驱动 new 出的实例看到的是同一个连接。
 */
public class PicAppData {
    private static final String PREFS = "pic_app_settings";
    /**
     * Copy-on-write, so a Handler can be added or removed while the set is being iterated; adding
     * the same Handler twice keeps one entry. This one set object is handed to every connector
     * that createConnector makes.
     */
    private static final Set<Handler> HANDLERS = new CopyOnWriteArraySet<>();
    private static final Settings SETTINGS = new Settings();
    private static DeviceConnector connector;

    /** 显示选项 */
    public boolean showNoServicesDevices = true;
    public boolean collectDevicesStat = false;
    public boolean showAudioVideo = true;
    public boolean showComputer = true;
    public boolean showHealth = true;
    public boolean showImaging = true;
    public boolean showMisc = true;
    public boolean showNetworking = true;
    public boolean showPeripheral = true;
    public boolean showPhone = true;
    public boolean showToy = true;
    public boolean showUncategorized = true;
    public boolean showOther = true;
    public boolean showDateTimeLabels = false;
    /**
     * ARGB with full alpha; BluetoothSpo2 uses these to color received and sent lines in its log.
     */
    public int receivedMessageColor = 0xff008800;
    public int sentMessageColor = 0xff000088;

    private final Context context;

    public PicAppData(Context context) {
        // Uses the application context when there is one, so the instance does not keep an
        // Activity alive; otherwise it falls back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 扫描到的设备
     */
    public static class Settings {
        private final ArrayList<DeviceData> devices = new ArrayList<>();

        public ArrayList<DeviceData> getDevices() {
            return devices;
        }
    }

    public BluetoothAdapter getAdapter() {
        // getDefaultAdapter returns null when the device has no Bluetooth, so callers must check;
        // getBondedDevices and cancelDiscovery do.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getAdapter();
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        // Never returns null: no adapter and a null result both give an empty set.
        return bonded == null ? Collections.<BluetoothDevice>emptySet() : bonded;
    }

    public void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    public Settings getSettings() {
        return SETTINGS;
    }

    /**
     * Reads the display options saved by saveSettings.
     */
    public void loadSettings() {
        // Each current field value serves as the default, so a key that was never saved leaves its
        // field unchanged; only these three options are persisted.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        showNoServicesDevices = sp.getBoolean("showNoServicesDevices", showNoServicesDevices);
        collectDevicesStat = sp.getBoolean("collectDevicesStat", collectDevicesStat);
        showDateTimeLabels = sp.getBoolean("showDateTimeLabels", showDateTimeLabels);
    }

    public void saveSettings() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("showNoServicesDevices", showNoServicesDevices)
                .putBoolean("collectDevicesStat", collectDevicesStat)
                .putBoolean("showDateTimeLabels", showDateTimeLabels).apply();
    }

    /**
     * Keeps the addresses and names of the devices seen, for statistics.
     */
    public void serializeDevices() {
        StringBuilder sb = new StringBuilder();
        for (DeviceData d : SETTINGS.getDevices()) {
            // Writes one line per device as address|name; a null name is written as the text null.
            sb.append(d.getAddress()).append('|').append(d.getName()).append('\n');
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("devices", sb.toString()).apply();
    }

    public void addHandler(Handler handler) {
        HANDLERS.add(handler);
    }

    public void removeHandler(Handler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * Replaces any connector with one for the device at address (not yet connected).
     */
    public DeviceConnector createConnector(String address) {
        // The old connector is stopped first, so two connectors never exist at once.
        deleteConnector();
        connector = new DeviceConnector(address, HANDLERS);
        return connector;
    }

    public DeviceConnector getConnector() {
        return connector;
    }

    public void deleteConnector() {
        if (connector != null) {
            connector.stop();
            connector = null;
        }
    }

    /**
     * 0 none, 1 connecting, 2 connected.
     */
    public int getConnectorState() {
        // With no connector this reports STATE_NONE rather than failing.
        return connector == null ? DeviceConnector.STATE_NONE : connector.getState();
    }

    public void disconnect() {
        cancelDiscovery();
        deleteConnector();
    }
}
