/*
 * Keeps string values in a cache subfolder, one file per key, with one shared instance per folder
 * path. Writes replace the whole file and a null value deletes it. Reads return null when the file
 * is missing or cannot be read, and the methods are synchronized on the instance.
 */
package com.basic.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Small key/value cache kept as one file per key under the app's cache folder "ACache"; a
 * missing key reads as null.
 */
public class ACache {

    /**
     * One instance per absolute folder path, so callers share the same lock for that folder.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hashCode, so two keys with equal hash codes share one file.
        // The key must not be null.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        File f = file(key);
        // A null value deletes the key's file, so a later getAsString returns null.
        if (value == null) {
            f.delete();
            return;
        }
        // Recreates the folder in case it was removed after this instance was created.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (FileInputStream in = new FileInputStream(f)) {
            return new String(CommonUtil.convertInputStreamToByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read failures are reported as null, the same result as a missing key.
            return null;
        }
    }
}
