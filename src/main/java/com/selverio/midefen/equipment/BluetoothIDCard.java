/*
 * Runs one card read on a new background thread for each call and turns an empty result into a
 * code-1 JSON message. It then posts the JSON to the main thread, where the callback receives it.
 */
package com.selverio.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.PersonalInformation;

/**
 * 身份证读卡：bluetoothCard 在工作线程中读一次卡，在主线程回调结果 JSON(读不到时 code 1)
 */
public class BluetoothIDCard {

    public interface OnIDCardBack {
        void onBlueToothIDCardSet(String data);
    }

    private final BluetoothIDCardInde reader;
    private final OnIDCardBack mcallback;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread built this
     * object.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public BluetoothIDCard(Context context, OnIDCardBack onIDCardBack, String connectedDeviceName,
                           String connectedDeviceAddress) {
        reader = new BluetoothIDCardInde(context, connectedDeviceName, connectedDeviceAddress);
        mcallback = onIDCardBack;
    }

    public void bluetoothCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = reader.bluetoothCard();
                // An empty string means no card was read.
                if (json.length() == 0) {
                    BluetoothData<PersonalInformation> data = new BluetoothData<>();
                    data.setCode(1);
                    data.setMessage("请将身份证放在读卡区");
                    json = new Gson().toJson(data);
                }
                // A final copy is needed because the posted Runnable captures it.
                final String result = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        mcallback.onBlueToothIDCardSet(result);
                    }
                });
            }
        }, "BluetoothIDCard").start();
    }
}
