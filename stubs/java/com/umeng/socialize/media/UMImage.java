/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served): the picture
 * that goes with a share (a drawable resource).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        // The context is ignored and no picture is loaded, unlike Umeng's UMImage.
        this.resourceId = resourceId;
    }
}
