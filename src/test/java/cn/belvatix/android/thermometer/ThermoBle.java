/*
 * Test helpers that set up a Bluetooth LE phone under Robolectric, move the main looper's clock
 * forward, feed a ThermometerPeer's scan result to any scan the code under test has started, and
 * wait for a condition. Scan callbacks that have already been served are kept in the static heard
 * set across calls.
 */
package cn.belvatix.android.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import standin.ThermometerPeer;

/** What the phone and the user do around the thermometer stand-in in the BLE tests. */
final class ThermoBle {
    private ThermoBle() {
    }

    static BluetoothAdapter adapter(Application app) {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A BLE phone with Bluetooth on; the SDK's service is what a bind to it reaches. */
    static BleAutoConnectService phone(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter(app)).setEnabled(true);
        BleAutoConnectService service = Robolectric.setupService(BleAutoConnectService.class);
        // Registering the binder makes any bindService to this component connect to this very
        // instance, which is the one returned.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleAutoConnectService.class),
                service.onBind(new Intent(app, BleAutoConnectService.class)));
        return service;
    }

    static void idle(long millis) {
        // Runs every main-looper task that falls due within millis of simulated time; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Uses identity, so distinct callbacks that compare equal are still told apart. The set
     * persists across calls and across tests in the same class loader.
     */
    private static final Set<ScanCallback> heard = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Waits (letting the main looper run) until the phone starts a new scan, then the peer advertises. */
    static void advertise(Application app, ThermometerPeer peer) throws InterruptedException {
        BluetoothAdapter adapter = adapter(app);
        Set<ScanCallback> callbacks = null;
        for (int i = 0; i < 300; i++) {
            idle(10);
            callbacks = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
            // An empty set is contained in any set, so having no scan at all keeps the loop
            // waiting. After 300 rounds it goes on with whatever set it last read.
            if (!heard.containsAll(callbacks)) break;
            Thread.sleep(10);
        }
        heard.addAll(callbacks);
        BluetoothDevice device = adapter.getRemoteDevice(peer.address);
        shadowOf(device).setName(peer.name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        ScanResult result = new ScanResult(device, null, -55, 0);
        // Iterates over a copy because a callback may stop the scan and change the shadow's set
        // during delivery. -55 is the signal strength and 0 is the time stamp.
        for (ScanCallback cb : new ArrayList<>(callbacks)) cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    /** Lets the GATT exchange run until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            // The short real sleep lets other threads run between looper turns. The 300 rounds
            // allow about 15 simulated seconds before the AssertionError is thrown.
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
