/*
 * Implements IDeviceRestServer on top of BaseRestServer. The three JSON calls hand DeviceR2API,
 * the host, the method name and its arguments to the inherited generator, then enqueue the
 * resulting ICall with the caller's ICallback. Any exception while building or enqueuing is
 * logged, and the method returns the call, which stays null if building failed. The firmware
 * download bypasses the generator, building its own Retrofit client and reporting through a plain
 * Callback.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceRestServerImpl extends BaseRestServer implements IDeviceRestServer {
    @Override
    public ICall getFirmwareInfo(final Context context, int deviceType, int firmwareType, int language, ICallback<FirmwareInfo> iCallback) {
        // Stays null if generateCall throws; in that case the exception is only logged and
        // iCallback is never called, so a caller waiting on it gets no result.
        ICall call = null;
        try {
            call = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST
                    , "getFirmwareInfo", deviceType, firmwareType, language);
            call.enqueue(iCallback);
        } catch (Throwable t) {
            Logger.e(t, "getFirmwareInfo error");
        }
        return call;
    }

    @Override
    public ICall uploadDeviceInfo(final Context context, DeviceInfo deviceInfo, ICallback<Void> iCallback) {
        ICall call = null;
        try {
            call = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST
                    , "uploadDeviceInfo", deviceInfo);
            call.enqueue(iCallback);
        } catch (Throwable t) {
            Logger.e(t, "uploadDeviceInfo error");
        }
        return call;
    }

    @Override
    public ICall uploadDeviceDebugInfo(final Context context, String address, DeviceDebugInfo deviceInfo, ICallback<Void> iCallback) {
        ICall call = null;
        try {
            call = generator.generateCall(context, DeviceR2API.class, RestServerAPI.HOST
                    , "uploadDeviceDebugInfo", address, deviceInfo);
            call.enqueue(iCallback);
        } catch (Throwable t) {
            Logger.e(t, "uploadDeviceDebugInfo error");
        }
        return call;
    }

    @Override
    public ICall getFirmware(final Context context, String url, final Callback callback) {
        // A new OkHttp client and Retrofit instance are built on each download; the base URL gets
        // a trailing slash because Retrofit rejects base URLs without one.
        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(RestServerAPI.HOST + "/")
                .build();
        DeviceR2API dk = retrofit.create(DeviceR2API.class);
        dk.getFirmware(url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The byte stream is handed over unread, and the caller reads and closes it;
                    // any HTTP error status or network failure yields false and null instead.
                    InputStream inputStream = response.body().byteStream();
                    callback.doCallback(true, inputStream);
                } else {
                    callback.doCallback(false, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.doCallback(false, null);
            }
        });
        // Always returns null, since this request is a Retrofit Call rather than an ICall.
        return null;
    }
}
