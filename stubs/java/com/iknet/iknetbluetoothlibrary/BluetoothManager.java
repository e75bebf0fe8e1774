/*
 * Stand-in for com.iknet.iknetbluetoothlibrary.BluetoothManager (iKnet / Maibobo blood-pressure
 * SDK, not served). Only the members the project calls: the SDK finds the cuff, measures and reports
 * through OnBTMeasureListener. Here no cuff is ever found unless a measurement is delivered to the
 * listener that startBTAffair registered (deliver), as the SDK would after a reading.
 */
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

public class BluetoothManager {

    public interface OnBTMeasureListener {
        void onRunning(String result);

        void onPower(String power);

        void onMeasureResult(MeasurementResult result);

        void onMeasureError();

        void onFoundFinish(List<BluetoothDevice> devList);

        void onConnected(boolean connected, BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    private static BluetoothManager instance;
    private OnBTMeasureListener listener;

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void initSDK() {
    }

    public void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
    }

    public void stopBTAffair() {
        listener = null;
    }

    /** Reports a reading to the measuring listener, as the SDK does when the cuff finishes. */
    public void deliver(MeasurementResult result) {
        if (listener != null) {
            listener.onMeasureResult(result);
        }
    }
}
