package com.dallavan.hcn.pub.util;

/**
 * The app's picture helpers: screen size, down-sampled decoding and thumbnails of local pictures
 * (getThumbnails(path, name, type): type 1 a small copy, 0 a large one). The work is the shared
 * health library's (com.dalroro.android.common.utils.ImageUtils), which the picture pickers use too.
 */
public class ImageUtils extends com.dalroro.android.common.utils.ImageUtils {
}
