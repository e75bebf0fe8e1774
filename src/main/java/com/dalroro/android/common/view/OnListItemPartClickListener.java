package com.dalroro.android.common.view;

import android.view.View;

/**
 * A click on one part of a list row (a button inside it), with the row's data and position.
 */
public interface OnListItemPartClickListener {

	/**
	 * v is the part that was clicked; data is the row's item.
	 */
	void onListItemPartClick(View v, Object data, int position);
}
