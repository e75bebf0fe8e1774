/*
 * Singleton facade that an app uses to drive a BLE thermometer through a bound
 * BleAutoConnectService. init checks for a Bluetooth manager, an adapter and the BLE feature, then
 * binds the service. Once the binding connects, the service reference is stored, any abandoned
 * addresses are handed to it, and a callback is registered that republishes every status as a
 * BelvatixBLEEvent on the event bus. Until the service is bound, every command method returns
 * without effect, and scanToPair returns false. For OTA, doOta stores the stream before asking the
 * service to start; when the service later reports START_OTA, the callback passes that stored
 * stream to startOta.
 */
package cn.belvatix.android.thermometer.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.event.BelvatixEvent;
import com.basic.event.BelvatixEventBus;
import com.orhanobut.logger.Logger;

import java.io.InputStream;

public class BelvatixBLE {

    /**
     * Created eagerly at class load, so getInstance always returns this same object.
     */
    private static BelvatixBLE instance = new BelvatixBLE();
    /**
     * Filled by the varargs init and passed to the service one by one after binding; stays null if
     * only the three-argument init has been called.
     */
    private String[] abandonAddresses;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, which is why every command
     * checks it for null first.
     */
    private BleAutoConnectService bleService;
    private String scanName;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Becomes true only after all three checks in init pass.
     */
    private boolean supportBLE;
    //ota
    private InputStream inputStream;
    /**
     * Written only through the package-private setter, so code outside this package can read it
     * but not change it.
     */
    private int connectTime;

    private BelvatixBLE() {
    }

    public static BelvatixBLE getInstance() {
        return instance;
    }

    /**
     * The addresses are stored before delegating so they are already in place when the
     * asynchronous service connection arrives; they are kept even if the other init returns early.
     */
    public void init(Context context, Class serviceClass, String scanName, String... abandonAddresses) {
        this.abandonAddresses = abandonAddresses;
        init(context, serviceClass, scanName);
    }

    /**
     * Each early return leaves supportBLE false and binds no service. scanName is stored only when
     * all checks pass, and BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public void init(Context context, Class serviceClass, String scanName) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {

            Logger.i("ble Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("ble Unable to obtain a BluetoothAdapter.");
            return;
        }


        // The adapter from the previous step is kept even when this check fails, so isBleEnable
        // can report true while isSupportBLE reports false.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.i("ble not supported.");
            return;
        }
        supportBLE = true;
        this.scanName = scanName;

        Intent serviceIntent = new Intent(context, serviceClass);

        // Binding completes asynchronously through serviceConnection; commands issued before
        // onServiceConnected runs are silently dropped.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public boolean isSupportBLE() {
        return supportBLE;
    }

    /**
     * Returns false when init never got as far as obtaining an adapter.
     */
    public boolean isBleEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * The user's answer comes back to the activity's onActivityResult under
     * Constants.REQUEST_OPEN_BT_CODE.
     */
    public void enableBle(Activity activity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, Constants.REQUEST_OPEN_BT_CODE);
    }


    // Code to manage Service lifecycle.
    final private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Binders of any other type are ignored, which leaves bleService null and keeps the
            // facade inert.
            if (!(service instanceof BleAutoConnectService.LocalBinder)) {
                return;
            }

            Logger.i("ble service is connected");
            bleService = ((BleAutoConnectService.LocalBinder) service).getService();

            bleService.setOriginalTemperatureSwitcher(true);
            if (abandonAddresses != null) {
                for (String address : abandonAddresses) {
                    bleService.addAbandonVersions(address);
                }
            }

            //register
            register();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, every facade command becomes a no-op until the service binds again.
            bleService = null;
        }
    };

    /**
     * Requires bleService to be set; it is only called from onServiceConnected, right after the
     * assignment.
     */
    private void register() {


        bleService.registerBleCallback(new BleCallback() {
            @Override
            public void callback(BleStatus status, Object o) {
                switch (status) {
                    // The null check covers a callback arriving after disconnection. The stream is
                    // whatever doOta stored last, and the event is still posted below for
                    // START_OTA like any other status.
                    case START_OTA:
                        if (bleService != null) {
                            bleService.startOta(inputStream);
                        }
                        break;
                }
                BelvatixEventBus.post(new BelvatixEvent<BelvatixBLEEvent>(new BelvatixBLEEvent(status, o)));
            }
        });
    }


    /**
     * Returns false without scanning when no service is bound; otherwise returns the service's
     * result for a scan filtered by the scanName given to init.
     */
    public boolean scanToPair() {

        if (bleService == null) {

            Logger.i("ble bleService is null");
            return false;
        }
        Logger.i("ble start to scan");
        return bleService.scanToPair(scanName);
    }

    public void scanToConnect(String address, boolean isReboot) {


        if (bleService == null) {
            return;
        }

        Logger.i("ble connect : " + address + ", " + !bleService.isConnected());

        // Skipped when the device is already connected or the address is null or empty, since
        // TextUtils.isEmpty covers both.
        if (!bleService.isConnected() && !TextUtils.isEmpty(address)) {

            bleService.scanToConnect(address, isReboot);
        }

    }

    public void stopScanConnect() {
        if (bleService != null) {
            bleService.stopScan();
        }
    }

    public void disconnect() {

        Logger.i("ble do disconnect function");
        if (bleService == null) {
            return;
        }
        // Disconnecting delegates to the service's destroy. The binding itself is kept, and
        // bleService stays set.
        bleService.destroy();
    }

    public boolean isConnected() {

        return bleService != null && bleService.isConnected();

    }

    public void startMeasure() {
        if (bleService != null) {
            bleService.startMeasure(true);
        }
    }

    public void refreshBleCache() {
        if (bleService != null) {
            bleService.refreshCache();
        }
    }

    /**
     * Works without a bound service because it only consults DeviceInformationServiceUtil.
     */
    public boolean needOTA(Context context, String url) {
        return DeviceInformationServiceUtil.needOta(context, url);
    }


    /**
     * The stream is stored only when a service is bound; otherwise both it and the request are
     * ignored.
     */
    public void doOta(InputStream inputStream) {
        if (bleService != null) {
            this.inputStream = inputStream;
            bleService.doOta();
        }
    }

    public void setAlarm(AlarmTimeModel alarmTimeModel) {
        if (bleService != null) {
            bleService.setAlarm(alarmTimeModel);
        }
    }

    public void getBatteryLevel() {
        if (bleService != null) {
            bleService.getBatteryLevel();
        }
    }

    public void triggerBeep() {
        if (bleService != null) {
            bleService.triggerBeep();
        }
    }

    public void enterDebug() {
        if (bleService != null) {
            bleService.enterDebug();
        }
    }

    public void quitDebug() {
        if (bleService != null) {
            bleService.quitDebug();
        }
    }

    public void setUnit(boolean isCelsiusUnit) {
        if (bleService != null) {
            bleService.setUnit(isCelsiusUnit);
        }
    }


    public int getConnectTime() {
        return connectTime;
    }

    void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isOldVersionFlag(Context context) {
        return ScanInfoUtils.isOldVersionFlag(context);
    }
}
