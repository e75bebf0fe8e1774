/*
 * Creates HTTP client instances wired to a result listener and rewrites transport error codes
 * before the caller sees them. getData builds the requested BasicsHttpClient subclass through its
 * (Context, DataLoadStateListener) constructor. The listener it passes in runs isLoadError on each
 * finished result, then hands the result to the BaseActivity.OnResult callback.
 */
package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.view.base.BaseActivity;

import java.lang.reflect.Constructor;

/**
 * Class: 网络请求公共基类
 * <p>
 *  在这里对返回的请求进行统一处理
 * </p>
 */
public class BaseNet {
    /**
     * 请求回调接口
     */
    public interface OnResult {
        /**
         * 请求回调
         *
         * @param dataLoader  请求类
         * @param path        请求path
         * @param code        请求码
         * @param result      返回数据
         * @param clientError 错误信息
         */
        void onResult(ALDBaseHttpClient dataLoader, HttpRequestPath path, String code, ALDResult result, String clientError);
    }

    private static BaseNet baseNet;

    /**
     * getInstance
     *
     * @return 返回对象实体
     */
    public static BaseNet getInstance() {

        // Created on the first call; later calls return the same instance.
        if (baseNet == null) {
            baseNet = new BaseNet();
        }
        return baseNet;
    }

    private BaseNet() {

    }

    /**
     * 网络请求处理方法
     *
     * @param context Context
     * @param result  OnResult
     * @param dataId  数据标示 不同请求的标示不同 可以用它来区分
     * @param cla     对应请求相应的 HttpClient
     * @param <T>     可以用此参数限制为BasicsHttpClient的子类
     * @return 网络请求处理的类
     */
    public <T extends BasicsHttpClient> T getData(Context context, BaseActivity.OnResult result, int dataId, Class<T> cla) {

        try {
            Class[] cons = new Class[]{Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
            Object[] objs = new Object[]{context, new BaseDataLoadStateListener(dataId, result)};
            // getConstructor finds only public constructors, so the class needs a public one
            // taking exactly Context and DataLoadStateListener.
            Constructor s = cla.getConstructor(cons);

            return (T) s.newInstance(objs);
        } catch (Exception e) {
            LogCat.e("BaeActivity", "getData error", e);
            return null;
        }
    }

    /**
     * 数据加载监听器
     */
    private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {

        private BaseActivity.OnResult mOnResult;

        /**
         * 构造函数
         *
         * @param dataId  请求标示 不同的请求其值不同
         * @param onResult 回调
         */
        public BaseDataLoadStateListener(int dataId, BaseActivity.OnResult onResult) {
            mOnResult = onResult;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient dataLoader, HttpRequestPath requestPath, String code, ALDResult result) {
            if (mOnResult != null) {

                // The boolean is ignored here; the call only matters for rewriting the result's
                // message and code before getErrorMsg is read.
                isLoadError(code, result);
                mOnResult.onResult(dataLoader, requestPath, code, result, result.getErrorMsg());
            }

        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient dataLoader, HttpRequestPath requestPath, String code) {
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient dataLoader, HttpRequestPath requestPath) {
            return false;
        }
    }

    /**
     * 请求错误信息处理
     *
     * @param code   错误码
     * @param result 返回结果
     * @return 是否为已处理的错误
     */
    public boolean isLoadError(String code, ALDResult result) {
        // Both -400 and -100 become a network error under code -400. -3, -2 and 401 keep their
        // code and only get a message. Any other code returns false and leaves the result
        // untouched.
        if (code.equals("-400") || code.equals("-100")) {
            // 网络请求出错
            result.setErrorMsg("网络链接错误,请检测后重试");
            result.setCode("-400");
        } else if (code.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
        } else if (code.equals("-2")) {
            result.setErrorMsg("请求错误");
        } else if (code.equals("401")) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
        } else {
            return false;
        }
        return true;
    }
}
