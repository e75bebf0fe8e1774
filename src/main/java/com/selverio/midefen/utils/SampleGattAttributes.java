package com.selverio.midefen.utils;

/**
 * BLE 体重秤用到的 GATT 特征 UUID
 */
public class SampleGattAttributes {
    /** Weight Scale service */
    public static final String WEIGHT_SCALE_SERVICE = "0000181d-0000-1000-8000-00805f9b34fb";
    /** Weight Measurement characteristic */
    public static final String WEIGHT_SCALE_MEASUREMENT = "00002a9d-0000-1000-8000-00805f9b34fb";
    /** Client Characteristic Configuration descriptor */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
