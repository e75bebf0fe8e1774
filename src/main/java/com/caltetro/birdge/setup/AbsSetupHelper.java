package com.caltetro.birdge.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Installs the bundled file named FileName: a subclass copies it to TempFilePath (the root of
 * external storage) and the system installer is started on the copy.
 */
public abstract class AbsSetupHelper
{
    protected String FileName;
    protected String TempFilePath;

    public AbsSetupHelper(String apkFileName)
    {
        FileName = apkFileName;
        TempFilePath = ResourceFileUtils.getDefaultTempFilePath(apkFileName);
    }

    //把安装文件复制到TempFilePath，失败返回null
    abstract protected File readApkFile(Context context);

    //复制并启动安装，文件无法读取时返回false
    public boolean setup(Context context)
    {
        File apkFile = readApkFile(context);
        if (apkFile == null || !apkFile.exists())
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
