package cn.belvatix.android.thermometer.user;

/**
 * The constants being used in the package
 */
public class Constants {
    /**
     * Base URLs joined with stored image keys when building avatar and image addresses.
     */
    public static final String QINIU_DOMAIN = "http://avatar.thermometer-app.example";
    public static final String QINIU_IMAGE_DOMAIN = "https://images.thermometer-app.example";

}
