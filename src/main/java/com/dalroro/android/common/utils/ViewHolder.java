package com.dalroro.android.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of a list row by id in a SparseArray kept as the row's tag, so each
 * findViewById runs once per row.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Any other tag on the row is replaced by the cache.
		SparseArray<View> holder = view.getTag() instanceof SparseArray ? (SparseArray<View>) view.getTag() : null;
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// A missing id caches null, so the lookup runs again on the next call.
			holder.put(id, child);
		}
		return (T) child;
	}
}
