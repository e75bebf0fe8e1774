package cn.belvatix.android.thermometer.network;

public class RestServerAPI {

    private final static String releaseHost = "https://api.vendor.example/v1";
    private final static String grayScaleHost = "https://api2.vendor.example/v1";
    private final static String debugGrayScaleHost = "https://api2-staging.vendor.example/v1";
    private final static String debugHost = "https://api-staging.vendor.example/v1";

    /**
     * Mutable global read by the request code. The enter* methods switch it at runtime, and
     * release is the default.
     */
    public static String HOST = releaseHost;

    /**
     * testing and development environment
     */
    public static void enterDebug(){
        HOST = debugHost;
    }

    public static void enterGrayScale(){
        HOST = grayScaleHost;
    }

    public static void enterNormal() {
        HOST = releaseHost;
    }

    public static void enterDebugGrayHost() {
        HOST = debugGrayScaleHost;
    }
}
