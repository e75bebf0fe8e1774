package com.dallavan.hcn.pub.view.wheelview;

/** The wheel came to rest on the item at index. */
public interface OnItemSelectedListener {
    /**
     * The index points into the list passed to setItems.
     */
    void onItemSelected(int index);
}
