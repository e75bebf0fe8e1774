/*
 * Stand-in for com.baidu.location.Poi (Baidu location SDK, not served): a point of interest
 * near a located position. The app only passes lists of them on; the stand-in reports none.
 */
package com.baidu.location;

public class Poi {
    Poi() {
    }
}
