/*
 * Stand-in for Google's flexbox-layout com.google.android.flexbox.FlexDirection (the served 3.0.0
 * is built on AndroidX RecyclerView; this app uses the support library's).
 */
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
    int ROW_REVERSE = 1;
    int COLUMN = 2;
    int COLUMN_REVERSE = 3;
}
