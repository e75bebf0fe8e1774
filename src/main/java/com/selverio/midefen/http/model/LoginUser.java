/*
 * Holds a name and an address returned by a platform call as plain strings; nothing here parses or
 * checks them.
 */
package com.selverio.midefen.http.model;

/**
 * 平台接口的返回对象
 */
public class LoginUser {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
