package com.ralvomex.xlibs.core;

/**
 * Process-wide switches of the mall library: whether the empty view loads with the frame
 * animation, and whether the mall runs on the service platform (which offers the product QR code
 * and asks the detail without reviews).
 */
public class AppConfig {
    /**
     * Created eagerly. Both switches start false until set.
     */
    private static AppConfig ourInstance = new AppConfig();
    private boolean mLoadWithAnim;
    private boolean mServicePlat;

    public static AppConfig getInstance() {
        return ourInstance;
    }

    private AppConfig() {
    }

    public boolean isLoadWithAnim() {
        return mLoadWithAnim;
    }

    /**
     * Setters return the instance so calls can chain.
     */
    public AppConfig setLoadWithAnim(boolean loadWithAnim) {
        mLoadWithAnim = loadWithAnim;
        return this;
    }

    public boolean isServicePlat() {
        return mServicePlat;
    }

    public AppConfig setServicePlat(boolean servicePlat) {
        mServicePlat = servicePlat;
        return this;
    }
}
