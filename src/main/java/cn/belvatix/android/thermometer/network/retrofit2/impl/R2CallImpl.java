/*
 * Adapts a Retrofit call to the app's ICall interface and turns each Retrofit response into the
 * app's own Response and Request objects. Both execute and enqueue route results through
 * generateResponse, which copies headers, captures the body as text, logs, and for unsuccessful
 * statuses swaps in a localized message. For that message, getCustomErrorMessage first tries an
 * error code parsed from the body, and only if that yields nothing is the HTTP status looked up in
 * ErrorCode. Cancellation and state queries delegate straight to the wrapped call.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.BelvatixError;
import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.NetworkEvent;
import cn.belvatix.android.thermometer.network.basic.Request;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.network.exceptions.NetworkException;

import com.basic.event.BelvatixEvent;
import com.basic.event.BelvatixEventBus;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Call Impl with Retrofit
 */

public class R2CallImpl<T> implements ICall<T> {

    /**
     * Shared by both directions: it serializes successful bodies to JSON strings and parses error
     * bodies into BelvatixError.
     */
    private final Gson gson = new Gson();

    private Call<T> call;
    private Context context;

    /**
     * The context supplies the localized network error string and the ErrorCode lookups.
     */
    R2CallImpl(Context context, Call<T> call) {
        this.call = call;
        this.context = context;
    }

    @Override
    public Response execute() throws IOException {
        // Transport failures surface as IOException, while HTTP error statuses come back as a
        // Response with a rewritten message.
        return generateResponse(call.execute());
    }

    @Override
    public void enqueue(final ICallback<T> callback) {
        call.enqueue(new Callback<T>() {

            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // Retrofit calls this for every HTTP status, including errors, so the body may be
                // null while the Response carries the error text.
                callback.onResponse(response.body(), generateResponse(response));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.e(call.request().toString() + "\n" + t.toString());

                // The caller sees only the generic localized message, with the original throwable
                // kept as the cause.
                callback.onFailure(new NetworkException(context.getString(R.string.network_error), t));
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    private Response generateResponse(retrofit2.Response response) {

        Request request = generateRequest(response.raw().request());
        Map<String, String> headerMap = new HashMap<>();
        // One value is kept per header name, so a repeated header loses all but one of its values.
        for (String name : response.headers().names()) {
            headerMap.put(name, response.headers().get(name));
        }

        // The body stays null when there is neither a body nor an error body, or when reading the
        // error body fails.
        String body = null;
        if (response.body() != null) {
            body = gson.toJson(response.body());
        }
        else if (response.errorBody() != null) {
            try {
                // This reads the error body stream once, and later code works only from this
                // copied string.
                body = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Failed responses are always logged, but successful ones are logged only when logging is
        // switched on.
        if (!response.isSuccessful()) {
            Logger.e(response.raw().toString());
        }
        else if (BelvatixNetwork.getInstance().isShowLogs()) {
            Logger.i(response.raw().toString());
        }

        Response networkResponse = new Response(request, response.code(),
                response.message(), headerMap, body,
                response.raw().sentRequestAtMillis(), response.raw().receivedResponseAtMillis());

        // Message precedence is the code parsed from the body, then the HTTP status; if both give
        // an empty message, Retrofit's original message stays.
        if (!response.isSuccessful()) {
            if (!getCustomErrorMessage(networkResponse)) {
                String message = ErrorCode.getInstance(context).getMessage(response.code());
                if (!TextUtils.isEmpty(message)) {
                    networkResponse.setMessage(message);
                }
            }
            if (BelvatixNetwork.getInstance().isShowLogs()) {
                Logger.e("response body : " + networkResponse.getBody());
            }
        }

        return networkResponse;
    }

    /**
     *
     * @return True: Has custom error message. False: No custom error message.
     */
    private boolean getCustomErrorMessage(Response response) {

        try {
            // A body that is not JSON matching BelvatixError throws, which is caught below and
            // reported as no custom message.
            BelvatixError error = gson.fromJson(response.getBody(), BelvatixError.class);
            if ( error != null) {
                String message = ErrorCode.getInstance(context).getMessage(error.getErrorCode());
                if (!TextUtils.isEmpty(message)) {
                    response.setMessage(message);

                    // 有特殊处理
                    if (response.getCode() == ErrorCode.CODE_PERMISSION_DENIED || response.getCode() == ErrorCode.CODE_BAD_REQUEST) {
                        // The event is posted only when a message was found and the HTTP status
                        // equals one of these two codes.
                        BelvatixEventBus.post(new BelvatixEvent<NetworkEvent>(new NetworkEvent(error.getErrorCode())));
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private Request generateRequest(okhttp3.Request request) {

        Map<String, String> headerMap = new HashMap<>();
        for (String name : request.headers().names()) {
            headerMap.put(name, request.headers().get(name));
        }

        // The body's toString() result is stored; no payload bytes are read from it.
        String body = request.body() != null ? request.body().toString() : null;

        return new Request(request.url().toString(), request.method(), headerMap,
                body, request.tag());
    }
}
