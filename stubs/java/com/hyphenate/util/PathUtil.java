/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.util.PathUtil: the folders where chat files are
 * kept, under the app's files folder (<files>/<appKey>/<user>/voice, image ...).
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;
    private File voicePath;
    private File imagePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) instance = new PathUtil();
        return instance;
    }

    public void initDirs(String appKey, String user, Context context) {
        File base = new File(context.getFilesDir(), (appKey == null ? "" : appKey.replace('#', '_') + "/") + user);
        voicePath = new File(base, "voice");
        imagePath = new File(base, "image");
        voicePath.mkdirs();
        imagePath.mkdirs();
    }

    public File getVoicePath() {
        if (voicePath == null) voicePath = new File(System.getProperty("java.io.tmpdir"), "hyphenate/voice");
        return voicePath;
    }

    public File getImagePath() {
        if (imagePath == null) imagePath = new File(System.getProperty("java.io.tmpdir"), "hyphenate/image");
        return imagePath;
    }
}
