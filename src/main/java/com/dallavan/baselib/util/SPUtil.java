/*
 * Lazily created singleton over the private preferences file baselib_sp. Objects are stored as
 * fastjson text and parsed back into the requested class, and a missing key gives null.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences 存取，对象以 JSON 文本保存
 */
public class SPUtil {
    private static SPUtil sInstance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences("baselib_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance() {
        if (sInstance == null) {
            // Needs ContextUtil.init to have run first, because the instance is built from that
            // context.
            sInstance = new SPUtil(ContextUtil.getContext());
        }
        return sInstance;
    }

    public void putObject(String key, Object value) {
        mSp.edit().putString(key, JSON.toJSONString(value)).apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = mSp.getString(key, null);
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
