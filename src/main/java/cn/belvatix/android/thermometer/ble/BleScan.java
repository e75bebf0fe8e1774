/*
 * Finds the Bluetooth Low Energy device with the strongest signal whose name matches a given name
 * during a fixed 8000 ms scan window. doScan arms a timeout on scanHandler and starts the platform
 * scan on a worker handler from the thread pool. Every advertisement goes through handlerResult,
 * which keeps the best match. When the timeout fires, scanRunnable stops the scan and reports
 * SCAN_SUC with that device, or SCAN_FAIL with null. isScanning rejects overlapping doScan calls
 * and makes handlerResult drop results after stopScan.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.basic.thread.BelvatixHandler;
import com.basic.thread.BelvatixThread;
import com.basic.thread.BelvatixThreadPool;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class BleScan {
    private static final int SCAN_TIMEOUT = 8000;
    private boolean isScanning;
    private BleCallback scanCallback;
    private ScanCallback bleScanCallback;
    private BluetoothAdapter bluetoothAdapter;
    private BelvatixHandler threadHandler;
    private BluetoothDevice nearestDevice;
    private String deviceName;
    /**
     * Despite its name, this holds the strongest RSSI seen so far in the current scan.
     */
    private int lowestRSSI;

    BleScan(BluetoothAdapter bluetoothAdapter, String deviceName) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.deviceName = deviceName;
        threadHandler = BelvatixThreadPool.getInstance().get(BelvatixThread.BLE_SCAN);
        // Only API 21 and later use this BluetoothLeScanner callback; older versions use
        // leScanCallback with startLeScan.
        if (Build.VERSION.SDK_INT >= 21) {
            bleScanCallback = new ScanCallback() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    handlerResult(result.getDevice(), result.getRssi());
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult sr : results) {
                        Logger.i("ScanResult - Results : " + sr.toString());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.e("Scan Failed", "Error Code: " + errorCode);
                }
            };
        }
    }

    /**
     * Built with no looper argument, so the timeout runs on the looper of the thread that
     * constructs BleScan.
     */
    private final Handler scanHandler = new Handler();
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.i("ble scan timeout after " + SCAN_TIMEOUT);
            // stopScan clears isScanning before nearestDevice is read, so handlerResult ignores
            // advertisements that arrive after this point.
            stopScan();
            scanHandler.removeCallbacks(this);
            if (nearestDevice != null) {
                Logger.i("ble find device address : " + nearestDevice.getAddress());
                scanCallback.callback(BleCallback.BleStatus.SCAN_SUC, nearestDevice);
            } else {
                Logger.i("ble scan failed");
                scanCallback.callback(BleCallback.BleStatus.SCAN_FAIL, null);
            }
        }
    };

    /**
     * The callback and name are replaced even while a scan runs, so the running scan looks for and
     * reports to the latest caller.
     */
    void doScan(BleCallback scanCallback, String deviceName) {
        this.scanCallback = scanCallback;
        this.deviceName = deviceName;
        Logger.i("begin scan ble ...");
        if (isScanning) {
            Logger.w("it is scanning, directly return");
            return;
        }
        isScanning = true;
        // -999 sits below any real RSSI, so the first matching advertisement always becomes
        // nearestDevice.
        lowestRSSI = -999;
        nearestDevice = null;

        // The timeout is armed before the worker tries to scan. If the adapter is null or has no
        // LE scanner, no scan begins, but SCAN_FAIL is still reported after 8000 ms.
        scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("SDK_INT = " + Build.VERSION.SDK_INT);
                if (bluetoothAdapter == null) {
                    Logger.d("bluetoothAdapter is null.");
                    return;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    ScanSettings setting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    // The filter list is empty, so every advertising device is reported and the
                    // name check happens in handlerResult.
                    List<ScanFilter> filters = new ArrayList<>();
                    if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                        Logger.d("start scan bluetooth.");
                        bluetoothAdapter.getBluetoothLeScanner().startScan(filters, setting, bleScanCallback);
                    }
                } else {
                    Logger.i("ble scanToPair ： " + bluetoothAdapter.startLeScan(leScanCallback));
                }
            }
        });
    }

    private void stopScan() {
        if (!isScanning) {
            return;
        }
        // Cleared before posting, so handlerResult stops accepting results at once. The stop call
        // runs on the same worker handler that started the scan.
        isScanning = false;
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null) {
                        return;
                    }
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
                } else {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }
        });
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, rssi);
        }
    };

    private void handlerResult(BluetoothDevice device, int rssi) {
        if (!isScanning) {
            return;
        }
        Logger.i("ble find devices : " + device.getName() + ", " + device.getAddress() + ", " + device.getType() + ", " + rssi);
        // Only LE devices with a non-empty name count. The name is upper-cased before the exact
        // comparison, so deviceName must be given in upper case to match.
        if (BluetoothDevice.DEVICE_TYPE_LE == device.getType()
                && !TextUtils.isEmpty(device.getName())
                && device.getName().toUpperCase().equals(deviceName)) {
            // Keeps the device with the highest RSSI. For readings of -80, -62 and -70, the -62
            // device stays as nearestDevice, and a later equal reading does not replace it.
            if (rssi > lowestRSSI) {
                lowestRSSI = rssi;
                nearestDevice = device;
            }
        }
    }

}
