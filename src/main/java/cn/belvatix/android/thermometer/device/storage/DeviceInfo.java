/*
 * Holds the connected thermometer's address, battery percent and firmware version, with a toString
 * that prints all three on one line for logging.
 */
package cn.belvatix.android.thermometer.device.storage;

/**
 * What the SDK tells about the connected thermometer: address, battery level (percent) and firmware version.
 */
public class DeviceInfo {

    private String address;
    /**
     * Battery level in percent, left at 0 until setBattery is called.
     */
    private int battery;
    private String version;

    @Override
    public String toString() {
        // Null address or version prints as the text null, not an empty value.
        return "DeviceInfo{address=" + address + ", battery=" + battery + ", version=" + version + '}';
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
