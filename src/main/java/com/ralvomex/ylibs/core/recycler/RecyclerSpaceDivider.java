package com.ralvomex.ylibs.core.recycler;

/** The grid spacing of the mall library's RecyclerSpaceDivider. */
public class RecyclerSpaceDivider extends com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider {

    /**
     * space is in px. BaseRecyclerFragment converts its dp value before passing it.
     */
    public RecyclerSpaceDivider(int space, int lineCount) {
        super(space, lineCount);
    }
}
