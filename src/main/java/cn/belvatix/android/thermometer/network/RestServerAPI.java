/*
 * Holds the API base URL in the mutable static HOST, which starts at the release host and is
 * switched by the enter methods among release, gray-scale and staging hosts. Each switch goes
 * through host(), so a non-empty hcn.server system property overrides whichever host is chosen.
 */
package cn.belvatix.android.thermometer.network;

public class RestServerAPI {

    private final static String releaseHost = "https://api.vendor.example/v1";
    private final static String grayScaleHost = "https://api2.vendor.example/v1";
    private final static String debugGrayScaleHost = "https://api2-staging.vendor.example/v1";
    private final static String debugHost = "https://api-staging.vendor.example/v1";

    /**
     * Public and reassigned by the enter methods, so only reads made after a switch see the new
     * host.
     */
    public static String HOST = host(releaseHost);

    /**
     * testing and development environment
     */
    public static void enterDebug(){
        HOST = host(debugHost);
    }

    public static void enterGrayScale(){
        HOST = host(grayScaleHost);
    }

    public static void enterNormal() {
        HOST = host(releaseHost);
    }

    public static void enterDebugGrayHost() {
        HOST = host(debugGrayScaleHost);
    }

    /**
     * The "hcn.server" setting, when given, points every host at that server's /v1 API.
     */
    private static String host(String configured) {
        String server = System.getProperty("hcn.server");
        // With hcn.server set, the result is that server followed by /v1; unset or empty keeps the
        // configured host.
        return server == null || server.isEmpty() ? configured : server + "/v1";
    }
}
