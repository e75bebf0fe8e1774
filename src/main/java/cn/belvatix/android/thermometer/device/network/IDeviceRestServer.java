/*
 * Contract for the device REST operations used by DeviceManager. The metadata and upload methods
 * report through an ICallback with a typed body and a Response, or a throwable on failure;
 * getFirmware instead reports through a Callback with a success flag and an InputStream or null.
 */
package cn.belvatix.android.thermometer.device.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.DeviceDebugInfo;
import cn.belvatix.be.model.DeviceInfo;
import cn.belvatix.be.model.FirmwareInfo;

import com.basic.util.Callback;

public interface IDeviceRestServer {
    ICall getFirmwareInfo(final Context context, int deviceType, int firmwareType, int language, ICallback<FirmwareInfo> iCallback);

    ICall uploadDeviceInfo(final Context context, DeviceInfo deviceInfo, ICallback<Void> iCallback);

    ICall uploadDeviceDebugInfo(final Context context, String address, DeviceDebugInfo deviceInfo, ICallback<Void> iCallback);

    ICall getFirmware(final Context context, String url, final Callback callback);
}
