/*
 * Saves one Java-serialized object per file path and reads it back. Read and write failures are
 * logged through LogCat and return null or false instead of throwing.
 */
package com.selverio.android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化对象的文件读写
 */
public class FeaturesUtils {

    /**
     * Reads the object saved at path; null when there is none or it cannot be read.
     *
     * @param deleteAfterRead true removes the file once read
     */
    public static Object readSerializable(String path, boolean deleteAfterRead) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogCat.e("FeaturesUtils", "readSerializable " + path, e);
            return null;
        } finally {
            // The stream is already closed when this finally runs, so the file is deleted after a
            // successful or a failed read alike; a missing file returns earlier and is left alone.
            if (deleteAfterRead) {
                file.delete();
            }
        }
    }

    public static boolean saveSerializable(String path, Object bean) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(bean);
            return true;
        } catch (Exception e) {
            LogCat.e("FeaturesUtils", "saveSerializable " + path, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A file that is already absent counts as deleted.
        return !file.exists() || file.delete();
    }
}
