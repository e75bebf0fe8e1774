/*
 * Writes an input stream to a file path, used by the setup helpers to turn an asset or raw
 * resource into a temporary APK file. Also builds a default path for that file on external
 * storage.
 */
package com.caltetro.birdge.setup;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceFileUtils
{
    /**
     * Copies instream into a fresh file at tempFilePath in 1024-byte chunks and closes both
     * streams. Returns the file, or returns null after deleting any partial file when an
     * IOException occurs. The context argument is not used.
     */
    protected static File copyFileFromFileStream(Context context, InputStream instream,String tempFilePath)
    {
        File apkFile = null;
        try {
            apkFile = new File(tempFilePath);
            // Any existing file is removed first so the copy starts from an empty file instead of
            // mixing with old content.
            if (apkFile.exists())
                apkFile.delete();
            apkFile.createNewFile();
            FileOutputStream outstream = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int cnt = 0;
            // read returns -1 at end of stream. The > 0 test also ends the loop on a zero-length
            // read.
            while ((cnt = instream.read(buffer)) > 0) {
                outstream.write(buffer, 0, cnt);
            }
            outstream.close();

            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (apkFile != null)
                apkFile.delete();
            apkFile = null;
        }

        return apkFile;
    }


    public static String getDefaultTempFilePath(String apkFileName)
    {
        // Joins the external storage root and the name with a slash, e.g. root R and name app.apk
        // give R/app.apk.
        String path= Environment.getExternalStorageDirectory() + "/" + apkFileName;
        return path;
    }
}
