package com.ralvomex.ylibs.core.recycler;

/** The list lines of the mall library's RecyclerDivider, with a left indent. */
public class RecyclerDivider extends com.ralvomex.xlibs.core.recycler.RecyclerDivider {

    /** Indents the lines by left (px) from the item's left edge, none on the right. */
    public RecyclerDivider setMarginLeft(int left) {
        setPadding(left, 0);
        // Returns this so it can be chained like setColor and setSize.
        return this;
    }
}
