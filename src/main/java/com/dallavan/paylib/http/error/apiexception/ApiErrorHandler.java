/*
 * RxJava map step that passes results through unchanged, unless a BaseHttpResultVo carries a code
 * other than 200 or 1, which it turns into a thrown ApiServerException.
 */
package com.dallavan.paylib.http.error.apiexception;

import com.dallavan.paylib.model.BaseHttpResultVo;

import io.reactivex.functions.Function;

/**
 * ApiErrorHandler处理。
 */
public  class ApiErrorHandler<T> implements Function<T, T> {

    @Override
    public T apply(T t) throws Exception {
        if (t instanceof BaseHttpResultVo) {
            BaseHttpResultVo response = (BaseHttpResultVo) t;
            //这里对code进行统一处理
            if (response.code != 200 && response.code != 1) {
                ApiServerException ex = new ApiServerException();
                ex.code=response.code;
                // message takes priority; msg is used only when message is null.
                ex.message=response.message!=null?response.message:response.msg;
                throw ex;
            }
        }
        return t;
    }
}
