/*
 * Supplies an APK file for setup by copying a raw resource, chosen by id, into a temporary file.
 */
package com.caltetro.birdge.setup;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class RawFileSetupHelper extends AbsSetupHelper
{
    /**
     * Raw resource id read by readApkFile. The constructor sets it once.
     */
    int ApkRawResourceId;
    public RawFileSetupHelper(String apkFileName,int apkRawResourceId) {
        super(apkFileName);
        //raw资源文件安装
        ApkRawResourceId=apkRawResourceId;
    }
    @Override
    protected File readApkFile(Context context)
    {
        // An unknown id makes openRawResource throw Resources.NotFoundException, which is not
        // caught here. Copy failures return null from the helper.
        InputStream instream = context.getResources().openRawResource(ApkRawResourceId);
        return ResourceFileUtils.copyFileFromFileStream(context, instream, TempFilePath);
    }
}
