/*
 * Mutable holder for one debug snapshot of a device: a device id string, an int insert time, an
 * int running time in seconds, and short fields for event counters and a few readings. It has no
 * logic beyond plain getters, setters and a toString for logging. Nothing is validated or derived,
 * so each value is stored exactly as it was set. A fresh instance has every number at 0 and
 * deviceId null.
 */
package cn.belvatix.be.model;

public class DeviceDebugInfo {
    private int insertTime;
    private String deviceId;
    /**
     * From here down, every field except runningTimeSecs is a short, limited to -32768..32767; a
     * larger count narrowed from an int wraps, so 40000 cast to short is stored as -25536.
     */
    private short restartTimes;
    /**
     * Besides insertTime, the only int field, so it can hold up to 2147483647 seconds without
     * wrapping.
     */
    private int runningTimeSecs;
    private short measureTimes;
    private short beepTimes;
    private short wakeUpTimes;
    private short sleepTimes;
    private short alarmTimes;
    private short openCapTimes;
    private short closeCapTimes;
    /**
     * These three readings share the short type of the counters, so they hold whole numbers only;
     * any unit or scaling is up to whoever sets them.
     */
    private short indoorTemperature;
    private short currentVoltage;
    private short batteryLevel;
    private short measureFailureTimes;

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(final int insertTime) {
        this.insertTime = insertTime;
    }

    public short getRestartTimes() {
        return restartTimes;
    }

    /**
     * Like every short setter here, it takes a short, so a caller holding an int must cast
     * explicitly, because Java will not narrow it implicitly.
     */
    public void setRestartTimes(final short restartTimes) {
        this.restartTimes = restartTimes;
    }

    public int getRunningTimeSecs() {
        return runningTimeSecs;
    }

    public void setRunningTimeSecs(final int runningTimeSecs) {
        this.runningTimeSecs = runningTimeSecs;
    }

    public short getBeepTimes() {
        return beepTimes;
    }

    public void setBeepTimes(final short beepTimes) {
        this.beepTimes = beepTimes;
    }

    public short getWakeUpTimes() {
        return wakeUpTimes;
    }

    public void setWakeUpTimes(final short wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    public short getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepTimes(final short sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public short getAlarmTimes() {
        return alarmTimes;
    }

    public void setAlarmTimes(final short alarmTimes) {
        this.alarmTimes = alarmTimes;
    }

    public short getOpenCapTimes() {
        return openCapTimes;
    }

    public void setOpenCapTimes(final short openCapTimes) {
        this.openCapTimes = openCapTimes;
    }

    public short getCloseCapTimes() {
        return closeCapTimes;
    }

    public void setCloseCapTimes(final short closeCapTimes) {
        this.closeCapTimes = closeCapTimes;
    }

    public short getIndoorTemperature() {
        return indoorTemperature;
    }

    public void setIndoorTemperature(final short indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public short getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(final short currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(final short batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public short getMeasureTimes() {
        return measureTimes;
    }

    public void setMeasureTimes(final short measureTimes) {
        this.measureTimes = measureTimes;
    }

    public short getMeasureFailureTimes() {
        return measureFailureTimes;
    }

    public void setMeasureFailureTimes(final short measureFailureTimes) {
        this.measureFailureTimes = measureFailureTimes;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order and single-quotes only deviceId, so an unset id
        // appears as deviceId='null'.
        return "DeviceDebugInfo{" +
                "insertTime=" + insertTime +
                ", deviceId='" + deviceId + '\'' +
                ", restartTimes=" + restartTimes +
                ", runningTimeSecs=" + runningTimeSecs +
                ", measureTimes=" + measureTimes +
                ", beepTimes=" + beepTimes +
                ", wakeUpTimes=" + wakeUpTimes +
                ", sleepTimes=" + sleepTimes +
                ", alarmTimes=" + alarmTimes +
                ", openCapTimes=" + openCapTimes +
                ", closeCapTimes=" + closeCapTimes +
                ", indoorTemperature=" + indoorTemperature +
                ", currentVoltage=" + currentVoltage +
                ", batteryLevel=" + batteryLevel +
                ", measureFailureTimes=" + measureFailureTimes +
                '}';
    }
}
