/*
 * Turns a Uri into a file path: for the content scheme it reads the media DATA column of the first
 * row, for the file scheme it returns the Uri's path. Any other scheme, no row, or a failure gives
 * null.
 */
package com.dallavan.blfy.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri工具类
 */
public class UriUtil {
    public static String getPath(Activity context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = null;
            try {
                // A null cursor or no rows returns null; an exception is printed and also gives
                // null, while finally closes the cursor even on early return.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor == null) return null;
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
}
