/*
 * Drives the thermometer link through BleAutoConnectService and turns its status events into SDK
 * callbacks and server uploads. connect binds the service. onServiceConnected then scans to pair
 * when no address is cached, reconnects to the cached address otherwise, and registers
 * bleCallback. bleCallback saves a paired address and connects to it, forwards connect and
 * disconnect, uploads device info when a measurement starts, and uploads and forwards each
 * temperature. disconnect unbinds, unregisters and destroys the service. Shared state is the
 * context stored by connect and the bleService reference, which exists from bind until disconnect.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.network.DeviceRestServerImpl;
import cn.belvatix.android.thermometer.device.network.IDeviceRestServer;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.DeviceType;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

class BluetoothController {

    /**
     * May be null; every use checks first, so events with no registered callback are only logged.
     */
    private BelvatixSDK.BelvatixCallback callback;
    /**
     * Null until onServiceConnected runs and again after disconnect; getDeviceInfo and the
     * register helpers check it.
     */
    private BleAutoConnectService bleService;
    /**
     * Set by connect and read by the service connection, the BLE callback and both uploads, all of
     * which run only after a bind started by connect.
     */
    private Context context;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d("onServiceConnected");
            // The cast relies on the service returning its LocalBinder, which holds only when the
            // service runs in the same process.
            bleService = ((BleAutoConnectService.LocalBinder) service).getService();

            // A cached address means the device was paired before, so it is reconnected directly.
            // With no address, a name-filtered scan looks for a device to pair. If the service is
            // already connected, connect is reported at once.
            if (!bleService.isConnected()) {
                String address = CacheManager2.getInstance().getAddress(context);
                if (TextUtils.isEmpty(address)) {
                    bleService.scanToPair("BONGMI");
                }
                else {
                    bleService.scanToConnect(address, true);
                    Logger.d("address : " + address + " is in cache");
                }

            }
            else if (callback != null) {
                callback.connect();
            }

            // Registered on every bind, whichever branch ran, so later status events reach
            // bleCallback.
            registerBleCallback(bleCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("onServiceDisconnected");
        }
    };

    private final BleCallback bleCallback = new BleCallback() {

        @Override
        public void callback(BleStatus status, Object obj) {
            // Gathers one log line per event: the status name and object, plus case-specific text,
            // written once after the switch.
            StringBuffer buffer = new StringBuffer();
            buffer.append(status.name());
            buffer.append(": ");
            buffer.append(obj);
            buffer.append("\n");

            switch (status) {
                case SCAN_SUC:
                    // The scanned object's string becomes the cached address and is then read back
                    // to connect. From then on onServiceConnected and needGPSPermission take the
                    // cached-address path.
                    CacheManager2.getInstance().saveAddress(context, obj.toString());
                    bleService.scanToConnect(CacheManager2.getInstance().getAddress(context), true);
                    buffer.append("scan device: ");
                    buffer.append(obj);
                    buffer.append("\n");
                    break;
                case CONNECTED:
                    if (callback != null) {
                        callback.connect();
                    }
                    buffer.append("connect device: ");
                    buffer.append(obj);
                    buffer.append("\n");
                    break;
                case DISCONNECTED:
                    if (callback != null) {
                        callback.disconnect();
                    }
                    buffer.append("disconnect \n");
                    break;
                case GET_BATTERY:
                    buffer.append("get battery : ");
                    buffer.append(obj);
                    buffer.append("\n");
                    break;
                case MEASURE_START:
                    buffer.append("measurement start: ");
                    buffer.append("\n");
                    // The start of a measurement triggers a device-info upload; GET_BATTERY and
                    // SET_ALARM are only logged.
                    uploadDeviceInfo();
                    break;
                case MEASURE_GET:
                    // The cast assumes MEASURE_GET always carries a BLE Temperature. The upload is
                    // started before the app callback is notified.
                    Temperature temperature = (Temperature) obj;
                    uploadTemperature(temperature);
                    if (callback != null) {
                        callback.receiveTemperature(temperature);
                    }
                    buffer.append("get temperature : ");
                    buffer.append(obj);
                    buffer.append("\n");
                    break;
                case SET_ALARM:
                    buffer.append("set alarm : ");
                    buffer.append(obj);
                    buffer.append("\n");
                    break;
                // Any other status is only logged.
                default:
                    break;
            }

            Logger.d(String.valueOf(buffer));
        }
    };

    private final IDeviceRestServer deviceRestServer = new DeviceRestServerImpl();

    void setCallback(BelvatixSDK.BelvatixCallback callback) {
        this.callback = callback;
    }

    void connect(Context context) throws BelvatixException {

        // Refuses to bind before sign-in, so a measurement upload has a user to belong to.
        if (CacheManager2.getInstance().getUserId2(context) <= 0) {
            throw new BelvatixException("no auth, signIn first!");
        }

        this.context = context;
        Logger.d("connect");
        // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected arrives
        // later on the main thread, so connect returns before any scan begins.
        context.bindService(new Intent(context, BleAutoConnectService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void registerBleCallback(BleCallback bleCallback) {
        if (bleService != null) {
            bleService.registerBleCallback(bleCallback);
        }
    }

    private void unregisterBleCallback(BleCallback bleCallback) {
        if (bleService != null) {
            bleService.unregisterBleCallback(bleCallback);
        }
    }

    /**
     * Unbinding uses the context from the last connect and is skipped if connect never ran. The
     * service is then unregistered, destroyed and cleared, so getDeviceInfo throws until the next
     * bind.
     */
    void disconnect() throws BelvatixException {
        Logger.d("disconnect");
        if (context != null) {
            context.unbindService(serviceConnection);
        }

        if (bleService != null) {
            unregisterBleCallback(bleCallback);
            bleService.destroy();
            bleService = null;
        }
    }

    DeviceInfo getDeviceInfo(Context context) throws BelvatixException {

        // Works only while the service reports a live connection. The address comes from the
        // cache, while battery and firmware come from the BLE utility classes.
        if (bleService == null || !bleService.isConnected()) {
            throw new BelvatixException("bluetooth is not connected");
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAddress(CacheManager2.getInstance().getAddress(context));
        deviceInfo.setBattery(BatteryServiceUtil.getBatteryLevel(context));
        deviceInfo.setVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));

        Logger.d("getDeviceInfo : " + deviceInfo.toString());

        return deviceInfo;
    }

    private void uploadTemperature(Temperature temperature) {

        // Converts the BLE reading to the server model and uploads it for the cached family member
        // id, which is 0 if none was saved. Both result callbacks are empty, so failures are
        // dropped.
        cn.belvatix.be.model.Temperature serverTmp = Utils.generateServerTemperature(temperature);
        TemperatureManager.getInstance().uploadTemperatureDirect(this.context, CacheManager2
                .getInstance().getFamilyMemberId(this.context), serverTmp, new ICallback<Void>() {
                    @Override
                    public void onResponse(Void aVoid, Response response) {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }

    /**
     * Builds the server device record: the cached address as device id, type BASAL_THERMOMETER,
     * firmware, hardware and serial from the device information utilities, the battery level, the
     * current time and the cached user id. The upload result is ignored.
     */
    private void uploadDeviceInfo() {

        cn.belvatix.be.model.DeviceInfo deviceInfo = new cn.belvatix.be.model.DeviceInfo();
        deviceInfo.setDeviceId(CacheManager2.getInstance().getAddress(context));
        deviceInfo.setDeviceType(DeviceType.BASAL_THERMOMETER);
        deviceInfo.setFirmwareVersion(DeviceInformationServiceUtil.getFirmwareVersion(context));
        deviceInfo.setHardwareVersion(DeviceInformationServiceUtil.getHardwareVersion(context));
        deviceInfo.setSerialNum(DeviceInformationServiceUtil.getSN(context));
        deviceInfo.setBatteryLevel(BatteryServiceUtil.getBatteryLevel(context));
        deviceInfo.setLastActiveTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
        deviceInfo.setUserId(CacheManager2.getInstance().getUserId2(context));

        deviceRestServer.uploadDeviceInfo(context, deviceInfo, new ICallback<Void>() {
            @Override
            public void onResponse(Void aVoid, Response response) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }
}
