/*
 * A mutable bean describing one downloadable app build, with a getter and setter for each property
 * in bean naming form, which Converter's PropertyDescriptor lookup relies on when copying it.
 * Platform and package type are nested enums keyed by integer codes, and their fromValue methods
 * let Converter turn stored integers into constants.
 */
package cn.belvatix.be.model;

public class AppPackageInfo {
    private PlatformType platformType;
    private String version;
    private int buildNo;
    private String downloadAddress;
    private String changeLog;
    private PackageType packageType;
    private boolean forceUpdate;
    private Language language;
    /**
     * Kept as a raw int rather than an enum, so Converter copies it unchanged when the source
     * field is also an int.
     */
    private int deviceType;

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(PackageType packageType) {
        this.packageType = packageType;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "AppPackageInfo{" +
                "platformType=" + platformType +
                ", version='" + version + '\'' +
                ", buildNo=" + buildNo +
                ", downloadAddress='" + downloadAddress + '\'' +
                ", changeLog='" + changeLog + '\'' +
                ", packageType=" + packageType +
                ", forceUpdate=" + forceUpdate +
                ", language=" + language +
                ", deviceType=" + deviceType +
                '}';
    }

    public enum PlatformType {
        ANDROID_FEMOMETER(1),
        IPHONE_FEMOMETER(2),
        ANDROID_EASYATHOME(3),
        IPHONE_EASYATHOME(4);

        private final int type;

        private PlatformType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * Linear scan where an unknown code such as 9 falls back to ANDROID_FEMOMETER instead of
         * failing, while a null argument throws NullPointerException when it is unboxed for the
         * comparison. The Integer parameter type is what Converter's getMethod lookup with a boxed
         * Integer class matches.
         */
        public static PlatformType fromValue(Integer value) {
            for (PlatformType p : PlatformType.values()) {
                if (p.getValue() == value) {
                    return p;
                }
            }
            return ANDROID_FEMOMETER;
        }
    }

    public enum PackageType {

        DEBUG(1),
        RELEASE(2);

        private final int type;

        PackageType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * Same pattern as PlatformType: any code other than 2, such as 5, yields DEBUG, so an
         * unknown code never reads as RELEASE.
         */
        public static PackageType fromValue(Integer value) {
            for (PackageType t : values()) {
                if (t.getValue() == value)
                    return t;
            }
            return DEBUG;
        }
    }
}
