/*
 * Singleton that sets up networking at startup: initialize registers the interceptor with
 * InterceptorManager, picks the REST host and stores the AppFlag. The host choice comes from a
 * boolean saved in the NETWORK_TYPE preferences file. setDebugType only saves that flag, so
 * RestServerAPI switches only when setHost or initialize runs again.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.be.model.AppFlag;

public class BelvatixNetwork {
    private static BelvatixNetwork ourInstance = new BelvatixNetwork();

    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String NETWORK_TYPE = "NETWORK_TYPE";

    public static BelvatixNetwork getInstance() {
        return ourInstance;
    }

    private boolean showLogs;
    /**
     * Static and set only in initialize, so getAppFlag returns null until initialize has run.
     */
    private static AppFlag appFlag;

    private BelvatixNetwork() {
    }

    public void initialize(Context context, NetworkInterceptor networkInterceptor, AppFlag af) {
        InterceptorManager.getInstance().setNetworkInterceptor(networkInterceptor);
        setHost(context);
        appFlag = af;
    }

    public void setHost(Context context) {
        // Debug selects the staging host, otherwise the release host; the gray-scale hosts are
        // never chosen here.
        if (isDebugType(context)) {
            RestServerAPI.enterDebug();
        } else {
            RestServerAPI.enterNormal();
        }
    }

    public boolean isShowLogs() {
        return showLogs;
    }

    public void setShowLogs(boolean showLogs) {
        this.showLogs = showLogs;
    }

    public void setDebugType(Context context, boolean debugType) {
        SharedPreferences preferences = context.getSharedPreferences(NETWORK_TYPE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NETWORK_TYPE, debugType);
        editor.apply();
    }

    public boolean isDebugType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NETWORK_TYPE, Context.MODE_PRIVATE);
        // Defaults to false, so without a saved flag the release host is used.
        return preferences.getBoolean(NETWORK_TYPE, false);
    }

    public static AppFlag getAppFlag() {
        return appFlag;
    }
}
