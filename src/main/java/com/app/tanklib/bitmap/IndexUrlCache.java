/*
 * Maps a list position to an image URL in access order, so reads refresh an entry, and drops the
 * least recently accessed entry once the size exceeds capacity.
 */
package com.app.tanklib.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @see 界面内图片地址缓存：按位置(索引)记住图片地址，最多保留capacity条，超出时丢弃最早的
 */
public class IndexUrlCache extends LinkedHashMap<Integer, String> {

	private final int capacity;

	public IndexUrlCache(int capacity) {
		// The true flag turns on access order, so get moves an entry to the end.
		super(capacity, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
		return size() > capacity;
	}

	public void cleanAll() {
		clear();
	}
}
