/*
 * Builds Uris for local files and full URLs for upload paths.
 */
package com.basic.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.belvatix.be.model.UploadInfo;

import java.io.File;

public class UriUtil {

    //路径转换为UriForFile
    public static Uri getUri(Context context, File file){
        Uri fileUri;
        // From Android N a FileProvider content Uri is built, with the package name plus
        // ".provider" as authority; older versions use a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            String packageName = ".provider";
            try {
                // If the lookup fails the authority stays ".provider"; getUriForFile throws
                // IllegalArgumentException when no provider with that authority covers the file.
                packageName = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), 0).packageName + ".provider";
            } catch (PackageManager.NameNotFoundException e) {

            }
            fileUri = FileProvider.getUriForFile(context, packageName, file);
        }else{
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static String getFullString(int type, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Null, empty and already absolute paths come back unchanged; others get the type's host
        // and a slash, so host h and "a.jpg" give "h/a.jpg".
        if (path.contains("://")) {
            return path;
        }
        return getHost(type) + path;
    }

    public static String getFullString(UploadInfo.Type type, String path) {
        return getFullString(type.getValue(), path);
    }

    private static String getHost(int type) {
        return UploadInfo.Type.fromValue(type).getHost() + "/";
    }


}
