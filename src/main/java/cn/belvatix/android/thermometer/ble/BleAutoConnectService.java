/*
 * Keeps a Bluetooth LE thermometer connected in the background. Clients bind through LocalBinder,
 * register BleCallback listeners and call scanToConnect with a device address. The scan callback
 * stops scanning and hands the address to BleConnection, whose connection-state listener then
 * starts BleActionManager's request queue on the GATT. On disconnect, that listener rescans the
 * same address as long as one is still set. Incoming characteristic and descriptor data goes first
 * to OtaManager, then out as a temperature or sample event or into the current queued request,
 * which is retried on failure or advanced. Every outcome reaches listeners through doBleCallback,
 * which posts to the handler's thread.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.action.BleActionImpl;
import cn.belvatix.android.thermometer.ble.action.BleActionManager;
import cn.belvatix.android.thermometer.ble.action.IBleAction;
import cn.belvatix.android.thermometer.ble.action.request.ReadDeviceTimeRequest;
import cn.belvatix.android.thermometer.ble.action.response.BleResponse;
import cn.belvatix.android.thermometer.ble.action.response.BleResponseType;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.ota.OtaManager;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.HealthThermometerServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.util.Callback;
import com.basic.util.ClsUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用于后台自动连接并保持连接的BLE Service
 */
public class BleAutoConnectService extends Service {

    private final BleConnection bleConnection = new BleConnection();
    private BleScan bleScan;
    private BleScanConnect bleScanConnect;

    private String deviceAddress;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by every scanToConnect call, even one that is rejected. When false, a found device is
     * connected only if ScanInfoUtils.doNotConnect returns false for its scan record. When true,
     * Bluetooth turning on forces a rescan.
     */
    private boolean needConnection;
    /**
     * True from a CONNECTED state with a GATT until disConnected runs; it blocks new scanToConnect
     * calls and decides whether DISCONNECTED is reported.
     */
    private boolean isConnected;
    private BleActionManager bleActionManager;
    /**
     * Passed to BleActionManager.start on each connection, so a change applies from the next
     * connection.
     */
    private boolean originalTemperatureSwitcher = true;
    private final OtaManager otaManager = new OtaManager();
    /**
     * Created when the service is constructed, so it posts to that thread's looper; doBleCallback
     * delivers every event through it.
     */
    private final Handler mainThreadHandler = new Handler();
    private final Object bleCallbackLock = new Object();
    private final List<BleCallback> bleCallbackList = new ArrayList<>();
    private final IBinder binder = new LocalBinder();
    /**
     * Firmware versions checked after the software revision is read; a match ends the request
     * queue and reports ABANDON_VERSION.
     */
    private List<String> abandonVersions = new ArrayList<>();

    public BleAutoConnectService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // Without a manager or adapter the method stops early and leaves bleActionManager null;
        // destroy and onDestroy test that field to know whether setup finished.
        if (bluetoothManager == null) {
            Logger.i("Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Logger.i("Unable to obtain a BluetoothAdapter.");
            return;
        }
        // The action manager and BleConnection share the same response handler, so request results
        // and raw data arrive through one path.
        bleActionManager = new BleActionManager(this, response, createBleAction());
        bleScanConnect = new BleScanConnect(this, bluetoothAdapter);
        bleConnection.init(this, bluetoothAdapter, changeConnectState, response);
        registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
        // The receiver is registered only after bleActionManager is set in onCreate, so this test
        // avoids unregistering a receiver that was never registered.
        if (bleActionManager != null) {
            unregisterReceiver(blueStateBroadcastReceiver);
        }
    }

    /**
     * Subclasses can override this to supply a different IBleAction to the action manager built in
     * onCreate.
     */
    protected IBleAction createBleAction() {
        return new BleActionImpl();
    }

    /**
     * Returns false only when no adapter exists. Otherwise it starts the scan and returns true
     * before any result; listeners later get SCAN_SUC with the found device's address, or
     * SCAN_FAIL.
     */
    public boolean scanToPair(String deviceAddress) {
        if (bluetoothAdapter == null) {
            Logger.i("BluetoothAdapter is null");
            return false;
        }
        // The scanner is built once and reused; each call's deviceAddress is the name it scans for.
        if (bleScan == null) {
            bleScan = new BleScan(bluetoothAdapter, deviceAddress);
        }
        bleScan.doScan(new BleCallback() {
            @Override
            public void callback(BleStatus bleStatus, Object data) {
                switch (bleStatus) {
                    case SCAN_SUC:
                        BluetoothDevice device = (BluetoothDevice) data;
                        doBleCallback(BleStatus.SCAN_SUC, device.getAddress());
                        break;
                    case SCAN_FAIL:
                        doBleCallback(BleStatus.SCAN_FAIL, null);
                        break;
                    default:
                        break;
                }
            }
        }, deviceAddress);
        return true;
    }

    /**
     * Handed out by onBind so clients in the same process can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public BleAutoConnectService getService() {
            return BleAutoConnectService.this;
        }
    }

    /**
     * 根据地址直接扫描连接
     *
     * @param address       设备物理地址
     * @param needConnected 是否需要必须连接到目标设备(true:只要扫描到指定设备即连接，false:如果该设备不连接则不连接)
     */
    public void scanToConnect(String address, boolean needConnected) {
        // Stored before the checks below, so even a call that returns early changes how later
        // scans and reconnects treat the device.
        needConnection = needConnected;
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger.e("ble scanToConnect with wrong address：" + address);
            return;
        }
        // Duplicate calls are ignored while connected or while a scan runs. The address is saved
        // only after all three checks pass, so a rejected call keeps the previous one.
        if (isConnected) {
            Logger.i("ble scanToConnect already connected");
            return;
        }
        if (bleScanConnect.isScanning()) {
            Logger.i("ble scanToConnect already is scanning");
            return;
        }
        this.deviceAddress = address;
        // Listeners get SCAN_ADDRESS before scanning starts; results come back through
        // scanCallback.
        doBleCallback(BleCallback.BleStatus.SCAN_ADDRESS, null);
        bleScanConnect.doScan(scanCallback, address);
    }

    /**
     * A null status is dropped. Delivery is always posted rather than run inline, so listeners run
     * on the handler's thread in posting order. The lock keeps registration changes from
     * overlapping a delivery.
     */
    protected void doBleCallback(final BleCallback.BleStatus bleState, final Object o) {
        if (bleState == null) {
            return;
        }
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (bleCallbackLock) {
                    for (BleCallback bleCallback : bleCallbackList) {
                        bleCallback.callback(bleState, o);
                    }
                }
            }
        });
    }

    public void stopScan() {
        bleScanConnect.stopScan();
    }

    /**
     * 断开连接并销毁资源
     */
    public void destroy() {
        Logger.i("ble connect destroyed");
        if (bleActionManager == null) {
            return;
        }
        disConnected();
        // Clearing the address stops the DIS_CONNECT handler's rescan and makes scanCallback
        // ignore late results.
        deviceAddress = null;
        bleScanConnect.stopScan();
        bleConnection.forceDisconnect();
    }

    /**
     * Shared by destroy and the DIS_CONNECT handler: marks the link down, ends the request queue
     * and resets the stored connect time to 0.
     */
    private void disConnected() {
        isConnected = false;
        bleActionManager.end();
        BelvatixBLE.getInstance().setConnectTime(0);
    }

    /**
     * Temperature and sample characteristics arriving as ACTION_DATA_AVAILABLE are reported
     * directly and never touch the request queue; everything else is treated as the reply to the
     * current request.
     */
    private void handleReceiveData(String action, String uuid, byte[] value) {
        UUID characteristicUUID = UUID.fromString(uuid);
        if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {
            if (Constants.UUID_TEMPERATE_MEASUREMENT.equals(characteristicUUID)) {
                receiveTemperature(value);
                return;
            }
            if (Constants.UUID_SAMPLE_DATA.equals(characteristicUUID)) {
                receiveSampleData(value);
                return;
            }
        }
        //当前action队列结束
        if (bleActionManager.getCurBleRequest() == null) {
            return;
        }
        // The request parses the value itself. Its status and result object are reported before
        // the success test, so listeners also see failed attempts.
        boolean success = bleActionManager.getCurBleRequest().analyzeData(this, value);
        doBleCallback(bleActionManager.getCurBleRequest().getCurrentBleStatus(), bleActionManager.getCurBleRequest().getObject());

        if (!success) {
            // A failed parse repeats the same request instead of moving on.
            bleActionManager.reDoAction();
            return;
        }

        // After a successful firmware revision read, a version listed in abandonVersions stops the
        // queue so no further requests are sent.
        if (Constants.UUID_SOFTWARE_REVISION.equals(bleActionManager.getCurBleRequest().getCharacteristicUUID())) {
            final String version = DeviceInformationServiceUtil.getFirmwareVersion(this);
            if (abandonVersions.contains(version)) {
                bleActionManager.end();
                doBleCallback(BleCallback.BleStatus.ABANDON_VERSION, version);
                return;
            }
        }

        bleActionManager.doNextAction();
    }

    private final BleConnection.IResponse response = new BleConnection.IResponse() {
        @Override
        public void receiveDataFromDevice(String action, BleResponse bleResponse) {
            String characteristicUUID = null;
            byte[] value = new byte[]{};
            if (bleResponse.getType().equals(BleResponseType.CHARACTERISTIC)) {
                if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE")) {
                    // OtaManager gets the first look at characteristic writes and reads. When
                    // ackWrite or ackRead returns true, the event is consumed and never reaches
                    // the request queue.
                    if (otaManager.ackWrite(bleResponse.getCharacteristic(), bleResponse.getStatus())) {
                        return;
                    }
                } else if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {
                    if (otaManager.ackRead(bleResponse.getCharacteristic(), bleResponse.getStatus())) {
                        return;
                    }
                }
                value = bleResponse.getCharacteristic().getValue();
                characteristicUUID = bleResponse.getCharacteristic().getUuid().toString();
            } else if (bleResponse.getType().equals(BleResponseType.DESCRIPTOR)) {
                // Descriptor responses are keyed by the UUID of the characteristic that owns the
                // descriptor.
                value = bleResponse.getDescriptor().getValue();
                characteristicUUID = bleResponse.getDescriptor().getCharacteristic().getUuid().toString();
            }
            // Only write acknowledgements and incoming data are passed on; other actions are
            // dropped here.
            if (action.equals("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE")
                    || action.equals("cn.belvatix.android.thermometer.ble.ACTION_DATA_AVAILABLE")) {
                handleReceiveData(action, characteristicUUID, value);
            }
        }

        @Override
        public void refreshView(BleCallback.BleStatus status) {
            // Status-only updates from BleConnection reach listeners with null data.
            BleAutoConnectService.this.doBleCallback(status, null);
        }
    };


    private BleConnection.IChangeConnectState changeConnectState = new BleConnection.IChangeConnectState() {

        @Override
        public void change(BleConnection.ConnectState state) {
            switch (state) {
                case CONNECTED:
                    // Without a GATT object the CONNECTED state is ignored, and isConnected stays
                    // false.
                    if (bleConnection.getBluetoothGatt() == null) {
                        return;
                    }
                    Logger.i("ble connect successfully and handle services");
                    isConnected = true;
                    doBleCallback(BleCallback.BleStatus.CONNECTED, deviceAddress);
                    // Starts the request queue on the new GATT; the callback receives a
                    // BluetoothGattService that OtaManager uses to set up its characteristics.
                    bleActionManager.start(bleConnection.getBluetoothGatt(), originalTemperatureSwitcher, new Callback() {
                        @Override
                        public void doCallback(Boolean aBoolean, Object o) {
                            otaManager.initCharacteristic((BluetoothGattService) o);
                        }
                    });
                    // The connect time is stored as TimeUtil's timestamp of the current clock;
                    // disConnected resets it to 0.
                    BelvatixBLE.getInstance().setConnectTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
                    break;
                case CONNECTING:
                    doBleCallback(BleCallback.BleStatus.CONNECTING, null);
                    break;
                case DIS_CONNECT:
                    // DISCONNECTED is reported only if a connection had been made, so a failed
                    // attempt or a repeated disconnect does not emit it.
                    if (isConnected) {
                        Logger.i("ble state disconnect");
                        doBleCallback(BleCallback.BleStatus.DISCONNECTED, null);
                    }
                    disConnected();
                    // Reconnects automatically while Bluetooth is on and an address is still set;
                    // destroy clears the address to end this loop.
                    if (bluetoothAdapter.isEnabled() && !TextUtils.isEmpty(deviceAddress)) {
                        scanToConnect(deviceAddress, needConnection);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void receiveTemperature(byte[] value) {
        // Decodes the value, the calculated flag and the device timestamp from the measurement
        // bytes, then reports a Temperature with MEASURE_GET.
        int temp = HealthThermometerServiceUtil.getValue(value);
        int calculate = HealthThermometerServiceUtil.getCalculateFlag(value);
        int timeLong = HealthThermometerServiceUtil.getTimestamp(value);
        int timeNow = TimeUtil.getTimestamp(System.currentTimeMillis());
        int saveTime;
        //早于2015-01-01或晚于当前时间的时间戳视为对不上，用设备时间偏移补正
        if (timeLong < Constants.TIME_LOWER_LIMIT || timeLong > timeNow) {
            // Example: a device timestamp of 100 with a deviceTimeOffset of 5000 gives a saveTime
            // of 5100. A timestamp inside the range is kept unchanged.
            saveTime = timeLong + ReadDeviceTimeRequest.deviceTimeOffset;
        } else {
            saveTime = timeLong;
        }
        Logger.i("ble receive data:" + ClsUtil.Bytes2HexString(value) + ", temperature:" + temp + ", saveTime:"
                + TimeUtil.getTimeInMillisShow(TimeUtil.getTimeInMillis(saveTime))
                + ", originalTimestamp : " + timeLong);
        Temperature temperature = new Temperature();
        // Any positive flag value marks the reading as calculated.
        temperature.setCalculate(calculate > 0);
        temperature.setTemperatureInt(temp);
        temperature.setMeasureTimestamp(saveTime);
        doBleCallback(BleCallback.BleStatus.MEASURE_GET, temperature);
    }

    private void receiveSampleData(byte[] value) {
        // Raw sample bytes are passed through unchanged as the event data.
        doBleCallback(BleCallback.BleStatus.MEASURE_SAMPLE_GET, value);
    }

    private final BleCallback scanCallback = new BleCallback() {
        @Override
        public void callback(BleStatus bleStatus, Object data) {
            // Every scan status is forwarded to listeners, always with null data, before the
            // checks below.
            doBleCallback(bleStatus, null);
            // An empty address means destroy ran or no target was set, so late scan results are
            // logged and ignored.
            if (TextUtils.isEmpty(deviceAddress)) {
                Logger.i("ble deviceAddress is null but scanCallback : " + bleStatus);
                return;
            }
            Logger.d("ble scan to connect callback : " + bleStatus);
            // A failed address scan calls setTimeout on the scanner instead of connecting.
            if (bleStatus == BleStatus.SCAN_ADDRESS_FAIL) {
                bleScanConnect.setTimeout();
                return;
            }
            if (!needConnection) {
                // When a connection is optional, the scan record decides: a true result means this
                // device is not connected now.
                boolean needScan = ScanInfoUtils.doNotConnect(bleScanConnect.getScanRecord());
                Logger.d("ble doNotConnect : " + needScan);
                if (needScan) {
                    bleScanConnect.setTimeout();
                    return;
                }
            }
            // The scan is stopped before connecting, which also lets a later scanToConnect pass
            // its isScanning check.
            bleScanConnect.stopScan();
            bleConnection.connect(deviceAddress);
        }
    };

    private final BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra reads as 0 and falls into the default branch.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                //蓝牙关闭
                case BluetoothAdapter.STATE_OFF:
                    Logger.i("ble blueState: STATE_OFF");
                    // Bluetooth turning off is treated like a lost link: the same DIS_CONNECT
                    // handling runs, and its rescan requires isEnabled to be true.
                    changeConnectState.change(BleConnection.ConnectState.DIS_CONNECT);
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger.i("ble blueState: STATE_ON");
                    // When Bluetooth comes back, an interrupted scan or a required connection is
                    // restarted. A cleared or invalid address is rejected by scanToConnect's
                    // address check.
                    if (bleScanConnect.isScanning() || needConnection) {
                        bleScanConnect.stopScan();
                        scanToConnect(deviceAddress, needConnection);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isConnected() {
        return isConnected;
    }

    public void setOriginalTemperatureSwitcher(boolean originalTemperatureSwitcher) {
        // Takes effect at the next CONNECTED state, where it is passed to BleActionManager.start.
        this.originalTemperatureSwitcher = originalTemperatureSwitcher;
    }

    public void registerBleCallback(BleCallback bleCallback) {
        synchronized (bleCallbackLock) {
            bleCallbackList.add(bleCallback);
        }
    }

    public void unregisterBleCallback(BleCallback bleCallback) {
        synchronized (bleCallbackLock) {
            // Matches by hashCode and removes only the first match; the break ends the for-each
            // loop right after the removal, which that iteration requires.
            for (BleCallback b : bleCallbackList) {
                if (b.hashCode() == bleCallback.hashCode()) {
                    bleCallbackList.remove(b);
                    break;
                }
            }
        }
    }

    public void startOta(InputStream inputStream) {
        // Uses the current GATT from BleConnection and forwards OTA statuses to listeners together
        // with their data.
        otaManager.start(inputStream, bleConnection.getBluetoothGatt(), new BleCallback() {
            @Override
            public void callback(BleStatus bleStatus, Object o) {
                doBleCallback(bleStatus, o);
            }
        });
    }

    public void getBatteryLevel() {
        // These device commands go straight to BleActionManager; results arrive later as BleStatus
        // events from the request that handles them.
        bleActionManager.getBatteryLevel();
    }

    public void triggerBeep() {
        bleActionManager.triggerBeep();
    }

    public void enterDebug() {
        bleActionManager.enterDebug();
    }

    public void quitDebug() {
        bleActionManager.quitDebug();
    }

    public void doOta() {
        bleActionManager.doOta();
    }

    public void startMeasure(boolean autoMeasure) {
        bleActionManager.startMeasure(autoMeasure);
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        bleActionManager.setAlarm(alarmTimeModel);
    }

    public void setUnit(boolean isCelsius) {
        bleActionManager.setUnit(isCelsius);
    }

    public void refreshCache() {
        bleConnection.refreshCache();
    }

    public void addAbandonVersions(String version) {
        // Versions added here are checked only when the firmware revision is next read; duplicates
        // are kept.
        this.abandonVersions.add(version);
    }
}
