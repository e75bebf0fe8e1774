package cn.belvatix.be.model;

/**
 * The newest firmware the server has for a device type: its version and where to download it.
 */
public class FirmwareInfo {

    private int deviceType;
    /**
     * A string. Compared as text, "10" sorts before "9", so compare version parts as numbers.
     */
    private String version;
    private String downloadAddress;
    private String description;

    /**
     * Release firmware for users; debug firmware for the debug network type.
     */
    public enum FirmwareType {
        /**
         * Explicit codes, so reordering the constants doesn't change what is sent.
         */
        RELEASE(0),
        DEBUG(1);

        private final int value;

        FirmwareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
