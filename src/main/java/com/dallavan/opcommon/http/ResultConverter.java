/*
 * Turns a raw response string into the type given by an anonymous subclass's generic argument, for
 * use as an RxJava map step. apply first reads the common envelope and rejects an unparsable
 * envelope or a failing code with ApiException. It then parses the data text, or the body text
 * when data is empty.
 */
package com.dallavan.opcommon.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.opbaselib.http.exception.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.functions.Function;

/**
 * 把响应文本转换成 T：以匿名子类 new ResultConverter&lt;T&gt;(){} 使用，泛型参数即结果类型。
 * code 不是 1 或 200 时抛出 ApiException（提示为服务端消息）。
 */
public abstract class ResultConverter<T> implements Function<String, T> {
    private final Type mType;

    protected ResultConverter() {
        // Reads T from the direct superclass, so the concrete class must extend ResultConverter<T>
        // with a concrete T itself; otherwise the ParameterizedType cast throws during
        // construction.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T apply(String response) throws Exception {
        HttpBaseResultVo resultVo = JSON.parseObject(response, HttpBaseResultVo.class);
        if (resultVo == null) {
            throw new ApiException(-1, "返回结果有误");
        }
        if (resultVo.code != 1 && resultVo.code != 200) {
            // message takes priority over msg; when both are empty the text carries the code, e.g.
            // code 500 gives 请求失败(500).
            String msg = !TextUtils.isEmpty(resultVo.message) ? resultVo.message : resultVo.msg;
            throw new ApiException(resultVo.code, TextUtils.isEmpty(msg) ? "请求失败(" + resultVo.code + ")" : msg);
        }
        // When both data and body are empty this throws EmptyResultException instead of returning
        // null, so callers can tell success without a payload apart from a parsed result.
        String result = !TextUtils.isEmpty(resultVo.data) ? resultVo.data : resultVo.body;
        if (TextUtils.isEmpty(result)) {
            throw new EmptyResultException();
        }
        return JSON.parseObject(result, mType);
    }

    /**
     * 成功但没有结果：BaseObserver 把它当作 onSuccess(null)
     */
    public static class EmptyResultException extends Exception {
    }
}
