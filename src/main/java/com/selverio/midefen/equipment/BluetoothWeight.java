/*
 * Reads one weight from a classic-Bluetooth scale over the shared connector. bluetoothWeight
 * registers weightHandler, creates a connector only when none exists, and connects. weightHandler
 * decodes each received frame with the weight-command decoder, and report then extracts the value.
 * Connection failure or loss is reported as code -7 every time it happens, while a weight is
 * reported only once per bluetoothWeight call.
 */
package com.selverio.midefen.equipment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.selverio.midefen.DeviceConnector;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Weight;
import com.selverio.midefen.utils.DataUtil;

/**
 * 经典蓝牙体重秤驱动：bluetoothWeight 连接(或沿用已有连接)并等待秤发来的"体重接收"数据包，
 * 解析出体重(单位 0.1kg)后回调一次。
 */
public class BluetoothWeight {
    private static final String WEIGHT_COMMAND = "体重接收";
    private static final String WEIGHT_LABEL = "体重：";

    public interface OnWeightBack {
        void onBlueToothWeightBack(String data);
    }

    private final PicAppData picAppdata;
    private final String connectedDeviceAddress;
    private final OnWeightBack mcallback;
    private boolean count = true;

    /**
     * Main-looper handler, so callbacks run on the UI thread.
     */
    private final Handler weightHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the number of valid bytes in the buffer.
            if (msg.what == DeviceConnector.MESSAGE_READ && msg.obj instanceof byte[]) {
                String text = DataUtil.getResults(WEIGHT_COMMAND, (byte[]) msg.obj, msg.arg1);
                report(text);
            } else if (msg.what == DeviceConnector.MESSAGE_CONNECTION_FAILED
                    || msg.what == DeviceConnector.MESSAGE_CONNECTION_LOST) {
                BluetoothData<Weight> data = new BluetoothData<>();
                data.setCode(-7);
                data.setMessage("体重秤连接失败");
                mcallback.onBlueToothWeightBack(new Gson().toJson(data));
            }
        }
    };

    public BluetoothWeight(Context context, OnWeightBack onWeightBack, String connectedDeviceName,
                           String connectedDeviceAddress) {
        picAppdata = new PicAppData(context);
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = onWeightBack;
    }

    public void bluetoothWeight() {
        count = true;
        picAppdata.addHandler(weightHandler);
        // An existing shared connector is reused whatever address it was opened for.
        if (picAppdata.getConnector() == null) {
            picAppdata.createConnector(connectedDeviceAddress);
        }
        picAppdata.getConnector().connect();
    }

    public void onWeightDestroy() {
        picAppdata.removeHandler(weightHandler);
        // This stops the shared connector, so any other driver using it loses the connection too.
        picAppdata.deleteConnector();
    }

    /**
     * "... 体重：605 ..." is 60.5 kg; text without the weight field is ignored.
     */
    private void report(String text) {
        int at = text == null ? -1 : text.indexOf(WEIGHT_LABEL);
        // Text without the label, or any frame after the first reading, is ignored.
        if (at < 0 || !count) {
            return;
        }
        count = false;
        // The number runs up to the next space; parseInt throws if it is empty or not an integer,
        // after count has already been cleared.
        String raw = text.substring(at + WEIGHT_LABEL.length()).split(" ")[0];
        Weight weight = new Weight();
        // Divides by 10 in float, so 600 becomes 60.0.
        weight.setWeight(String.valueOf(Integer.parseInt(raw) / 10f));
        BluetoothData<Weight> data = new BluetoothData<>();
        data.setCode(0);
        data.setMessage("success");
        data.setData(weight);
        mcallback.onBlueToothWeightBack(new Gson().toJson(data));
    }
}
