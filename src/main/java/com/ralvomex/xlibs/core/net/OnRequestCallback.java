/*
 * Receives BaseOkHttp outcomes: a parsed result with its tag and server code, or a failure
 * message.
 */
package com.ralvomex.xlibs.core.net;

import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

public interface OnRequestCallback {

    void onSucsess(Call call, int tag, int state, String msg, NetResult mResult);

    void onFailure(Call call, int tag, String msg);
}
