/*
 * Small display and text helpers: converting dp to pixels, measuring text bound height, and
 * comparing dotted version strings.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class LSeaUtils
{
    public static float convertDpToPixel(Context mContext, float dp)
    {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // 160 dpi is the baseline where 1 dp equals 1 px; at 480 dpi, 10 dp gives 30 px.
        float px = dp * (densityDpi / 160f);
        return px;
    }

    public static int calcTextHeight(Paint paint, String text)
    {
        Rect bounds = new Rect();
        // This is the height of the tight box around the drawn glyphs, not the font's line height.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int h = bounds.height();
        return h;
    }

    public static int compareVersion(String version1, String version2)
            throws Exception
    {
        if (version1 == null || version2 == null)
        {
            throw new Exception("compareVersion\u00a0error:illegal\u00a0params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++)
        {
            // A longer segment counts as larger, so "10" beats "9". Equal lengths fall back to
            // string order, which for digits matches numeric order.
            diff = versionArr1[i].length() - versionArr2[i].length();
            if (diff != 0) break;
            diff = versionArr1[i].compareTo(versionArr2[i]);
            if (diff != 0) break;
        }
        // Only the sign matters. If all shared segments match, more segments wins, so "1.2"
        // against "1.2.0" gives -1.
        diff = diff != 0 ? diff :
                versionArr1.length - versionArr2.length;
        return diff;
    }
}
