/*
 * Serves as the shared Application base: onCreate publishes the app context through AppContext and
 * registers a TPreferences and a CacheManage under string keys in serviceMap. The getSystemService
 * override answers those keys before it falls back to the platform. Around that it offers cached
 * screen sizes, a dot-prefixed storage folder on external storage named from the subclass's
 * getTag, a device identifier built from a chain of fallbacks, and static helpers for in-process
 * broadcasts. The static size and broadcast helpers read their context from AppContext, so they
 * need onCreate to have run first.
 */
package com.dallavan.hcn.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.CacheManage;
import com.app.tanklib.bitmap.task.DownloadThreadPool;
import com.base.step.base.StepApplication;

import java.io.File;
import java.util.HashMap;

public abstract class SApplication extends StepApplication {

    /**
     * Supplies the folder name that getStoreDir places, with a leading dot, under external
     * storage.
     */
    abstract public String getTag();

    //系统服务请求而临时存贮请求的组件
    public HashMap<String, Object> serviceMap;

    //系统存贮主目录
    public String storeDir;
    /**
     * Built by the first successful getStoreImageUrl call and returned as is by every later call.
     */
    public String storeImageUrl;
    /**
     * Holds the last value found by getSysDeviceId.
     */
    public String deviceId;

    /**
     * Set in onCreate and read by getSysDeviceId, so that method needs onCreate to have run.
     */
    private TelephonyManager tm;

    /**
     * Zero means not yet measured; either getter fills both sizes at once, so whichever is called
     * first caches the pair for the other.
     */
    private static int widthPixels;
    private static int heightPixels;

    public static int getWidthPixels() {
        if (widthPixels == 0) {
            WindowManager wm = (WindowManager) AppContext.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        }
        return widthPixels;
    }

    public static int getHeightPixels() {
        if (heightPixels == 0) {
            WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        }
        return heightPixels;
    }

    /**
     * Width divided by height, e.g. 1080 by 1920 gives 0.5625; if either size is still zero it
     * returns 1 instead of dividing.
     */
    public float getWH() {
        if ((getWidthPixels() > 0)) {
            if (getHeightPixels() > 0)
                return (float) getWidthPixels() / (float) getHeightPixels();
        }
        return 1f;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the static size and broadcast helpers get their context from
        // AppContext.
        AppContext.setContext(this.getApplicationContext());
        serviceMap = new HashMap<>();

        CacheManage cacheManage = new CacheManage(this);
        TPreferences tPreference = new TPreferences(this);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // These keys are the names callers pass to getSystemService to get the two objects back.
        serviceMap.put("com.dallavan.app.preferences", tPreference);
        serviceMap.put("com.dallavan.app.service.cachemanage", cacheManage);
    }

    public String getSysDeviceId(Context mContext) {
        // Takes the first non-blank value from the telephony device id, the SIM serial, the
        // subscriber id and then ANDROID_ID; the device id alone is also rejected when it is made
        // only of zeros.
        deviceId = tm.getDeviceId();
        if (deviceId == null || deviceId.trim().length() == 0
                || deviceId.matches("0+")) {
            deviceId = tm.getSimSerialNumber();
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = tm.getSubscriberId();
                if (deviceId == null || deviceId.trim().length() == 0) {
                    deviceId = Settings.Secure.getString(
                            mContext.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                    if (deviceId == null || deviceId.trim().length() == 0) {
                        // Last resort is the current time in milliseconds, so this value differs
                        // from one call to the next.
                        deviceId = String.valueOf(System.currentTimeMillis());
                    }
                }
            }
        }
        return deviceId;
    }

    @Override
    public Object getSystemService(String name) {
        // Before onCreate builds serviceMap, every lookup goes to the platform.
        if (serviceMap == null)
            return super.getSystemService(name);

        // A registered key shadows any platform service of the same name.
        if (serviceMap.containsKey(name))
            return serviceMap.get(name);

        return super.getSystemService(name);
    }

    /**
     * The path is cached only after external storage returns a directory; while it returns null
     * the field stays null and the next call tries again.
     */
    public String getStoreDir() {
        if (storeDir == null) {
            File SDCardDir = Environment.getExternalStorageDirectory();
            if (SDCardDir != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(SDCardDir.getPath());
                // For storage at "/sdcard" and a tag "demo" this builds "/sdcard/.demo/", ending
                // in a slash so getStoreImageUrl can append a name directly.
                sb.append("/.");
                sb.append(getTag());
                sb.append("/");
                File file = new File(sb.toString());
                // mkdir creates only the last folder level.
                if (!file.exists())
                    file.mkdir();
                storeDir = sb.toString();
            }
        }
        return storeDir;
    }

    public String getStoreImageUrl(String url) {
        if (storeImageUrl == null) {
            if (getStoreDir() == null)
                return null;
            // Appends the url to the storage folder, e.g. "/sdcard/.demo/" plus "img" gives
            // "/sdcard/.demo/img"; later calls return this cached value whatever url they pass.
            storeImageUrl = getStoreDir() + url;
        }
        return storeImageUrl;
    }

    /**
     * Synchronized so two resets cannot interleave; it clears the download pool's cache and puts a
     * fresh CacheManage under the same key, so later getSystemService lookups return the new one.
     */
    public synchronized void resetCacheManage() {
        DownloadThreadPool.getInstance().cleanCache();
        CacheManage oldCacheManage = (CacheManage) serviceMap
                .get("com.dallavan.app.service.cachemanage");

        CacheManage newCacheManage = new CacheManage(this);
        serviceMap.put("com.dallavan.app.service.cachemanage", newCacheManage);
    }

    /**
     * Created on first use by any of the three helpers below and shared by them; broadcasts sent
     * through it reach only receivers registered through it in this process.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;

    // 发送本地系统广播
    public static void sendProcessBroadcast(Intent intent) {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager
                    .getInstance(AppContext.getContext());
        }
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    // 注册本地系统广播监听器
    public static void registerProcessReceiver(BroadcastReceiver receiver,
                                               IntentFilter filter) {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager
                    .getInstance(AppContext.getContext());
        }
        mLocalBroadcastManager.registerReceiver(receiver, filter);
    }

    // 注销本地系统广播监听器
    public static void unregisterProcessReceiver(BroadcastReceiver receiver) {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager
                    .getInstance(AppContext.getContext());
        }
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Drops the registered objects and the shared context.
        serviceMap.clear();
        AppContext.setContext(null);
    }

}
