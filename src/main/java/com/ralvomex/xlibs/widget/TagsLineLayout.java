package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvomex.xlibs.widget.tag.FlowLayout;

/**
 * Lines of tags, such as search history keywords: children flow left to right and wrap.
 */
public class TagsLineLayout extends FlowLayout {
    public TagsLineLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one XML inflation calls; all the tag layout is inherited from
     * FlowLayout.
     */
    public TagsLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
