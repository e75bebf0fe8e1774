package com.selverio.android.common.utils;

/**
 * 文件名工具
 */
public class FileUtils {

    /**
     * The last path segment of a path or URL, without any query.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        // "a/b/c.jpg?x=1" gives "c.jpg", and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
