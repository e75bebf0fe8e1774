/*
 * Caches findViewById results for each row view in a SparseArray stored under the jkjc_view_holder
 * tag, so repeated lookups of the same id skip the search.
 */
package com.selverio.android.common.utils;

import android.util.SparseArray;
import android.view.View;

import com.ralvomex.jkjc.R;

public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int viewId) {

		SparseArray<View> viewHolder = (SparseArray<View>) view
				.getTag(R.id.jkjc_view_holder);

		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(R.id.jkjc_view_holder, viewHolder);
		}

		View childView = viewHolder.get(viewId);

		// A missing child is stored as null, so it is searched for again on the next call.
		if (childView == null) {
			childView = view.findViewById(viewId);
			viewHolder.put(viewId, childView);
		}

		return (T) childView;
	}
}
