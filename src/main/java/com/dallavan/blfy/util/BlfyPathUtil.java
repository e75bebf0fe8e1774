/*
 * Builds and caches the app's folder under external storage at /Android/data/<package>/. It falls
 * back to a fixed package name when the config has none, and it creates the folder when needed.
 */
package com.dallavan.blfy.util;

import android.os.Environment;

import com.dallavan.blfy.BlfyConfig;

import java.io.File;

/**
 * 路径管理类
 */

public final class BlfyPathUtil {

    private static String mStoreDir;

    /**
     * 获取外部存储路径
     */
    public static String getStoreDir() {
        // The path is cached only once the folder exists or was created. If mkdirs fails, the
        // method returns null and the next call tries again. Once the path is cached, each call
        // recreates the folder if it was removed and ignores any failure.
        if (mStoreDir == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append("/Android/data/");
            sb.append(BlfyConfig.getInstance().getPackageName() == null
                    ? "com.dallavan.blfy" : BlfyConfig.getInstance().getPackageName());
            sb.append("/");
            File file = new File(sb.toString());
            if (!file.exists()) {
                if (file.mkdirs()) mStoreDir = sb.toString();
            } else {
                mStoreDir = sb.toString();
            }
        } else {
            File file = new File(mStoreDir);
            if (!file.exists())
                file.mkdirs();
        }
        return mStoreDir;
    }
}
