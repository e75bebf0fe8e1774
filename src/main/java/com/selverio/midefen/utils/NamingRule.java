/*
 * Static string names for a shared storage file and its Bluetooth device and type keys.
 */
package com.selverio.midefen.utils;

public class NamingRule {
    public static String BLUETOOTHPREFERENCES = "bluetoothinformation"; //共享文件名称
    public static String BLUETOOTHDEVICE = "bluetoothdevice"; //连接的蓝牙设备名称
    public static String BLUETOOTHTYPE = "bluetoothtype";
}
