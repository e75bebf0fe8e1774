/*
 * Builds an in-memory bitmap LruCache whose size limit and entry sizes are both counted in
 * kilobytes.
 */
package com.app.tanklib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * @see 应用级图片内存缓存服务(TConfig.SERVICES_CACHEMANAGE)：占可用内存的1/8
 */
public class CacheManage {

	private final LruCache<String, Bitmap> memoryCache;

	public CacheManage(Context context) {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The limit is one eighth of the heap limit, with a floor of 1024 KB; a 256 MB heap gives
		// 262144 KB / 8 = 32768 KB.
		memoryCache = new LruCache<String, Bitmap>(Math.max(maxKb / 8, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Returns kilobytes so that entry sizes use the same unit as the limit.
				return value.getByteCount() / 1024;
			}
		};
	}

}
