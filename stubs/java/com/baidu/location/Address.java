/*
 * Stand-in for com.baidu.location.Address (Baidu location SDK, not served): the address of a
 * located position. The app only passes it on; the stand-in client knows no address.
 */
package com.baidu.location;

public final class Address {
    Address() {
    }
}
