/*
 * Mutable holder for one device debug record: a device id string, two int fields and twelve short
 * counters and readings, each reached through a plain getter and setter. No setter validates,
 * converts or range-checks, so whatever value a caller passes is what the matching getter returns.
 */
package cn.belvatix.android.thermometer.ble.model;

/**
 * 设备测试数据
 */

public class DeviceDebugInfo {
    /**
     * 插入时间戳
     */
    private int insertTime;
    /**
     * 体温计ID
     */
    private String deviceId;
    /**
     * 重启次数
     */
    private short restartTimes;
    /**
     * 运行时长
     */
    private int runningTimeSecs;
    /**
     * 测量次数
     */
    private short measureTimes;
    /**
     * 蜂鸣器次数
     */
    private short beepTimes;
    /**
     * 唤醒次数
     */
    private short wakeUpTimes;
    /**
     * 睡眠次数
     */
    private short sleepTimes;
    /**
     * 闹钟次数
     */
    private short alarmTimes;
    /**
     * 开盖次数
     */
    private short openCapTimes;
    /**
     * 关盖次数
     */
    private short closeCapTimes;
    /**
     * 当前室温
     */
    private short indoorTemperature;
    /**
     * 当前电压
     */
    private short currentVoltage;
    /**
     * 当前电量
     */
    private short batteryLevel;
    /**
     * 测量失败次数
     */
    private short measureFailureTimes;

    /**
     * Returns 0 until set, as every primitive field here does; an unset record cannot be told
     * apart from one holding real zeros.
     */
    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Null until setDeviceId is called, unlike the other fields, which start at 0.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Stores the reference as given; null and empty strings are accepted without complaint.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public short getRestartTimes() {
        return restartTimes;
    }

    /**
     * Takes a short, so a caller holding an int count must narrow it: a count of 40000 cast to
     * short is stored as -25536.
     */
    public void setRestartTimes(short restartTimes) {
        this.restartTimes = restartTimes;
    }

    public int getRunningTimeSecs() {
        return runningTimeSecs;
    }

    /**
     * Stored as a signed int, so the full range up to 2147483647 is kept without narrowing.
     */
    public void setRunningTimeSecs(int runningTimeSecs) {
        this.runningTimeSecs = runningTimeSecs;
    }

    public short getMeasureTimes() {
        return measureTimes;
    }

    /**
     * Same narrowing rule as the other short counters: values above 32767 wrap negative when a
     * caller casts them.
     */
    public void setMeasureTimes(short measureTimes) {
        this.measureTimes = measureTimes;
    }

    public short getBeepTimes() {
        return beepTimes;
    }

    public void setBeepTimes(short beepTimes) {
        this.beepTimes = beepTimes;
    }

    public short getWakeUpTimes() {
        return wakeUpTimes;
    }

    public void setWakeUpTimes(short wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    public short getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepTimes(short sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public short getAlarmTimes() {
        return alarmTimes;
    }

    public void setAlarmTimes(short alarmTimes) {
        this.alarmTimes = alarmTimes;
    }

    public short getOpenCapTimes() {
        return openCapTimes;
    }

    public void setOpenCapTimes(short openCapTimes) {
        this.openCapTimes = openCapTimes;
    }

    public short getCloseCapTimes() {
        return closeCapTimes;
    }

    public void setCloseCapTimes(short closeCapTimes) {
        this.closeCapTimes = closeCapTimes;
    }

    public short getIndoorTemperature() {
        return indoorTemperature;
    }

    /**
     * The field is signed, so negative readings fit directly without any offset.
     */
    public void setIndoorTemperature(short indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public short getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(short currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Accepts any short, including negative values; nothing here limits it to a percentage range.
     */
    public void setBatteryLevel(short batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public short getMeasureFailureTimes() {
        return measureFailureTimes;
    }

    /**
     * Like the other counters, a failure count is not checked against measureTimes, so the two may
     * disagree.
     */
    public void setMeasureFailureTimes(short measureFailureTimes) {
        this.measureFailureTimes = measureFailureTimes;
    }
}
