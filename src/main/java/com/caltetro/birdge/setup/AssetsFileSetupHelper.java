/*
 * Supplies an APK file for setup by copying an entry from the app's assets into a temporary file.
 */
package com.caltetro.birdge.setup;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetsFileSetupHelper extends AbsSetupHelper
{

    public AssetsFileSetupHelper(String apkFileName) {
        super(apkFileName);
        //assets文件安装
    }
    @Override
    protected File readApkFile(Context context)
    {
        // Opens the asset named by the inherited FileName and copies it to TempFilePath. If
        // opening throws an IOException, the trace is printed and null is returned instead of a
        // file.
        try {
            InputStream instream = context.getAssets().open(FileName);
            return ResourceFileUtils.copyFileFromFileStream(context, instream, TempFilePath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
