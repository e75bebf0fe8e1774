package com.dallavan.hcn.pub.update;

import android.content.Context;

import com.dallavan.hcn.pub.SApplication;

/**
 * Where the update keeps its files: the application's store directory (SApplication.getStoreDir,
 * "<external storage>/.<tag>/"), or the app's own files directory when the context is not the app's.
 */
public class FileUtil {

    public static String getStoreDir(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof SApplication) {
            String dir = ((SApplication) app).getStoreDir();
            // Falls back to the app's files directory when the application is not SApplication or
            // has no store directory; both forms end with "/".
            if (dir != null) {
                return dir;
            }
        }
        return context.getFilesDir().getPath() + "/";
    }
}
