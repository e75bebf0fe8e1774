/*
 * Copies same-named properties by writing the object to JSON and parsing that as clazz; null gives
 * null.
 */
package com.dallavan.hcn.pub.util;

import com.alibaba.fastjson.JSON;

/**
 * 把一个对象转成另一个类的对象：同名字段的值照搬（经由 JSON）。
 */
public class DataConverUtil {

    public static <T> T convertAtoB(Object a, Class<T> clazz) {
        if (a == null) return null;
        return JSON.parseObject(JSON.toJSONString(a), clazz);
    }
}
