/*
 * Holds one immutable name and value for a platform form request; HttpApi URL-encodes both and
 * sends a null value as empty text.
 */
package com.selverio.midefen.http;

/**
 * 接口请求参数的一个名/值对
 */
public class DallavanNameValuePair {
    private final String name;
    private final String value;

    public DallavanNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
