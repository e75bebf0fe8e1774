/*
 * Stand-in for Google's flexbox-layout com.google.android.flexbox.FlexWrap (see FlexDirection).
 */
package com.google.android.flexbox;

public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
    int WRAP_REVERSE = 2;
}
