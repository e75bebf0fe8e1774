/*
 * Defines six fixed public integer ids, 0 through 5, that other code refers to by name.
 */
package com.ralvomex.ylibs;

public class BR {
    public static final int _all = 0;
    public static final int bean = 4;
    public static final int click = 3;
    public static final int eva = 1;
    public static final int shop = 2;
    public static final int url = 5;
}
