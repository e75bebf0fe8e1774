package com.caltetro.birdge.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Installs the bundled file named FileName: a subclass copies it to TempFilePath (the root of
 * external storage) and the system installer is started on the copy, handed over through the app's
 * FileProvider (authority: package name + ".provider").
 */
public abstract class AbsSetupHelper
{
    protected String FileName;
    protected String TempFilePath;

    public AbsSetupHelper(String apkFileName)
    {
        FileName = apkFileName;
        // The copy's path is derived from the file name alone.
        TempFilePath = ResourceFileUtils.getDefaultTempFilePath(apkFileName);
    }

    //把安装文件复制到TempFilePath，失败返回null
    abstract protected File readApkFile(Context context);

    //复制并启动安装，文件无法读取时返回false
    public boolean setup(Context context)
    {
        File apkFile = readApkFile(context);
        // If there is no copy, there is nothing to install and no installer is started.
        if (apkFile == null || !apkFile.exists())
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI is used because a file URI handed to another app throws from Android 7 on.
        // The authority must match the provider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows a non-activity context. The grant lets the installer read the content
        // URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
