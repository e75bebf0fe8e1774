package com.ralvomex.xlibs.widget.md;

import android.graphics.Color;

/**
 * Press colour of the material views; DEFAULT_COLOR is the grey used when a caller names none.
 */
public class MaterialBackgroundDetector {
    /**
     * Black at alpha 0x33, about 20% opacity.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#33000000");

    /** A material view that can click itself once its press effect has shown. */
    public interface Callback {
        void performClickAfterAnimation();
    }
}
