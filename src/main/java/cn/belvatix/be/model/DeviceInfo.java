/*
 * Mutable record for one device, with getters and setters for identity, owner, version strings,
 * status numbers and int coordinates. toDevice turns it into a separate Device object. In that
 * copy the enum type becomes its int code, and an appFlag of 0 is replaced by a fixed AppFlag
 * constant's value. Nothing is validated when set, so a missing deviceType only surfaces when
 * toDevice runs.
 */
package cn.belvatix.be.model;

public class DeviceInfo {
    private String deviceId;
    /**
     * Held as the enum here, but toDevice passes only its int code to Device, so a null type makes
     * toDevice throw.
     */
    private DeviceType deviceType;
    private int userId;
    private int lastActiveTime;
    private String location;
    private int activeStatus;
    private String firmwareVersion;
    private String hardwareVersion;
    private String serialNum;
    private int batteryLevel;
    private int alarm;
    private int insertTimestamp;
    /**
     * toDevice treats 0 as unset and replaces it; any other value, negatives included, is passed
     * through unchanged.
     */
    private int appFlag;
    /**
     * Longitude and latitude are plain ints that toDevice copies as they are; no scaling or range
     * check is done here.
     */
    private int longitude;
    private int latitude;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }

    public int getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(final int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(final int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(final String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(final String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(final String serialNum) {
        this.serialNum = serialNum;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(final int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(final int alarm) {
        this.alarm = alarm;
    }

    public int getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(final int insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(final int appFlag) {
        this.appFlag = appFlag;
    }
    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(final int longitude) {
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(final int latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // String fields are single-quoted, while deviceType prints through the enum's default
        // toString as its constant name, for example SMARTTHERMO.
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                ", userId=" + userId +
                ", lastActiveTime=" + lastActiveTime +
                ", location='" + location + '\'' +
                ", activeStatus=" + activeStatus +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", alarm=" + alarm +
                ", insertTimestamp=" + insertTimestamp +
                ", appFlag=" + appFlag +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    /**
     * Builds a new Device on each call, so setter calls on one object afterwards do not change the
     * other, though both refer to the same String instances.
     */
    public Device toDevice(){
        Device device = new Device();
        device.setSerialNum(getSerialNum());
        device.setDeviceId(getDeviceId());
        // Stores the enum's int code, so SMARTTHERMO becomes 2; this throws NullPointerException
        // if deviceType was never set.
        device.setDeviceType(getDeviceType().getValue());
        device.setUserId(getUserId());
        device.setLastActiveTime(getLastActiveTime());
        device.setLocation(getLocation());
        device.setFirmwareVersion(getFirmwareVersion());
        device.setHardwareVersion(getHardwareVersion());
        device.setBatteryLevel(getBatteryLevel());
        device.setAlarm(getAlarm());
        device.setInsertTimestamp(getInsertTimestamp());
        // An int field is 0 until set, so a record built without setAppFlag gets the AppFlag
        // constant's value; for example appFlag 0 yields that constant's value, and appFlag 3
        // yields 3.
        if (getAppFlag() == 0) {
            device.setAppFlag(AppFlag.FEMOMETER.getValue());
        } else {
            device.setAppFlag(getAppFlag());
        }

        device.setLongitude(getLongitude());
        device.setLatitude(getLatitude());
        return device;
    }
}
