/*
 * Reports taps on a row and on its delete control, each with the row position.
 */
package com.ralvomex.xlibs.core.recycler.removeitem;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
