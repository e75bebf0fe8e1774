/*
 * Defines the listener type that the service notifies. Each event is a BleStatus plus an Object
 * whose type depends on the status, such as a Temperature or a raw byte array.
 */
package cn.belvatix.android.thermometer.ble;

import com.orhanobut.logger.Logger;

public abstract class BleCallback {
    public BleCallback() {
        // The hashCode logged here is the value unregisterBleCallback uses to find a listener.
        Logger.i("BleCallback hashCode : " + hashCode());
    }

    public abstract void callback(BleStatus bleState, Object data);

    /**
     * In the service, SCAN_SUC from scanToPair and CONNECTED carry the device address, and
     * ABANDON_VERSION carries the rejected version string. Statuses from scan-to-connect carry
     * null.
     */
    public enum BleStatus {
        SCAN_SUC,//扫描成功
        SCAN_FAIL,//扫描失败
        DISCONNECTED,//连接断开
        CONNECTING,//连接中
        CONNECTED,//连接完成
        /**
         * 开始测量
         */
        MEASURE_START,
        START_OTA,//开始OTA
        END_OTA,//结束OTA
        PROGRESS_OTA,//OTA进度
        /**
         * 电池电量
         */
        GET_BATTERY,
        /**
         * 设置闹钟
         */
        SET_ALARM,
        /**
         * 操作失败
         */
        OPERATE_FAIL,
        /**
         * 测量中断或者结束
         */
        MEASURE_OVER,
        /**
         * 获取测量结果
         * data为Temperature类
         */
        MEASURE_GET,
        /**
         * 获取测量采样的结果
         * data为原始采样数据byte[]
         */
        MEASURE_SAMPLE_GET,
        /**
         * 获取测量采样的结束
         */
        MEASURE_SAMPLE_GET_COMPLETE,
        /**
         * 获取温度单位
         */
        GET_UNIT,
        /**
         * 设置温度单位
         */
        SET_UNIT,
        /**
         * 扫描到此地址可连接
         */
        SCAN_ADDRESS_SUC,
        /**
         * 扫描不到此地址
         */
        SCAN_ADDRESS_FAIL,
        /**
         * 扫描此地址，若能扫描直接连接
         */
        SCAN_ADDRESS,
        /**
         * 连接之后，读取版本出现了不再支持的版本
         */
        ABANDON_VERSION
    }
}
