/*
 * Stand-in for com.iknet.iknetbluetoothlibrary.BluetoothManager (the iknet meter SDK, not
 * served; its protocol lives inside the SDK). Plain: startBTAffair reports the search as
 * finished with the paired devices whose name starts with "RBP" (the iknet meters); no meter
 * measures here.
 */
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BluetoothManager {

    public interface OnBTMeasureListener {
        void onRunning(String instant);

        void onPower(String state);

        void onMeasureResult(MeasurementResult measurementResult);

        void onMeasureError();

        void onFoundFinish(List<BluetoothDevice> bluetoothList);

        void onDisconnected(BluetoothDevice device);

        void onConnected(boolean isConnected, BluetoothDevice device);
    }

    private static BluetoothManager instance;

    private BluetoothManager() {
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
    }

    public void startBTAffair(OnBTMeasureListener listener) {
        List<BluetoothDevice> found = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                if (d.getName() != null && d.getName().startsWith("RBP")) {
                    found.add(d);
                }
            }
        }
        listener.onFoundFinish(found);
    }

    public void stopBTAffair() {
    }
}
