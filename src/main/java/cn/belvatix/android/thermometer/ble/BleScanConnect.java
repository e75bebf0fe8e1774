/*
 * Watches for advertisements from one known device address and reports each sighting until
 * stopScan is called. doScan records the callback and address, arms a 30-second timeout on
 * scanHandler and starts the platform scan on a thread-pool handler. handlerResult matches the
 * address, keeps the scan record, passes it to ScanInfoUtils and reports SCAN_ADDRESS_SUC. Every
 * match re-arms the timeout, so SCAN_ADDRESS_FAIL is reported only when the device has gone unseen
 * for 30 s while scanning. The scan keeps running after either report; within this class only
 * stopScan ends it.
 */
package cn.belvatix.android.thermometer.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.utils.ScanInfoUtils;

import com.basic.thread.BelvatixHandler;
import com.basic.thread.BelvatixThread;
import com.basic.thread.BelvatixThreadPool;
import com.basic.util.ClsUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

class BleScanConnect {
    private static final int SCAN_TIMEOUT = 30 * 1000;
    private BluetoothAdapter bluetoothAdapter;
    private BleCallback scanCallback;
    private boolean isScanning;
    private ScanCallback bleScanCallback;
    private String address;
    private Context context;

    private BelvatixHandler threadHandler;
    private byte[] scanRecord;

    BleScanConnect(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        threadHandler = BelvatixThreadPool.getInstance().get(BelvatixThread.BLE_SCAN);
    }

    /**
     * Built with no looper argument, so the timeout runs on the looper of the thread that
     * constructs this object.
     */
    private final Handler scanHandler = new Handler();
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // After stopScan has cleared isScanning, a timeout that still fires reports nothing.
            if (BleScanConnect.this.isScanning) {
                Logger.i("ble scan connect scan timeout after " + SCAN_TIMEOUT);
                scanHandler.removeCallbacks(scanRunnable);
                scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_FAIL, null);
            }
        }
    };

    void setTimeout() {
        scanHandler.postDelayed(scanRunnable, SCAN_TIMEOUT);
    }

    void doScan(BleCallback scanCallback, String address) {
        this.scanCallback = scanCallback;
        this.address = address;
        // The timeout is armed before the checks. If the adapter is missing or disabled,
        // isScanning stays false and that timeout later fires without reporting.
        setTimeout();
        if (isScanning) {
            Logger.w("ble scan connect is scanning, directly return");
            return;
        }

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        Logger.i("ble scan connect begin scan " + this.address);
        isScanning = true;
        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 21) {
                    ScanFilter filter
                            = new ScanFilter.Builder().setDeviceAddress(address).build();
                    // The list passed to startScan is empty, so all nearby devices are reported
                    // and the address check happens in handlerResult.
                    List<ScanFilter> filters = new ArrayList<>();
                    // A new callback is made for each scan and kept in the field, because stopping
                    // needs the same instance that started the scan.
                    bleScanCallback = new ScanCallback() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            handlerResult(result.getDevice(), result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onBatchScanResults(List<ScanResult> results) {
                            for (ScanResult sr : results) {
                                Logger.d("ble scan connect Result - Results : " + sr.toString());
                            }
                        }

                        @Override
                        public void onScanFailed(int errorCode) {
                            Logger.e("Scan Failed", "Error Code: " + errorCode);
                        }
                    };
                    ScanSettings setting = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    bluetoothAdapter.getBluetoothLeScanner().startScan(filters, setting, bleScanCallback);
                } else {
                    Logger.i("ble scan connect  scanToConnect ： " + bluetoothAdapter.startLeScan(leScanCallback));
                }
            }
        });
    }

    void stopScan() {
        if (!isScanning) {
            return;
        }
        Logger.i("ble scan connect stopScan");
        scanHandler.removeCallbacks(scanRunnable);
        isScanning = false;
        // The stop runs on the same worker handler as the start, so it comes after any pending
        // start request.
        threadHandler.post(runnable);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 21) {
                // bleScanCallback is null until an API 21 scan has been started on the worker, and
                // then there is nothing to stop.
                if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null || bleScanCallback == null) {
                    return;
                }
                bluetoothAdapter.getBluetoothLeScanner().stopScan(bleScanCallback);
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handlerResult(device, scanRecord);
        }
    };

    private void handlerResult(BluetoothDevice device, byte[] scanRecord) {
        if (!isScanning) {
            return;
        }
        // Uses String.equals, so the address must match the device's address exactly, including
        // letter case.
        if (TextUtils.isEmpty(address) || !address.equals(device.getAddress())) {
            return;
        }
        // Kept for getScanRecord. It may be null and is not cleared between scans.
        this.scanRecord = scanRecord;
        ScanInfoUtils.setVersionFlag(context, scanRecord);
        Logger.d("ble scan connect find devices : " + (scanRecord == null ? "" : ClsUtil.Bytes2HexString(scanRecord)));
        scanCallback.callback(BleCallback.BleStatus.SCAN_ADDRESS_SUC, device);
        // Removing and then re-posting restarts the 30 s window from this sighting. A device seen
        // at 10 s and at 25 s gets a timeout at 55 s unless it is seen again.
        scanHandler.removeCallbacks(scanRunnable);
        setTimeout();
    }

    byte[] getScanRecord() {
        return this.scanRecord;
    }

    boolean isScanning() {
        return isScanning;
    }
}
