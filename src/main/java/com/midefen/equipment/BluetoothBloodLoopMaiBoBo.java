/*
 * Turns the callbacks of the iknet BluetoothManager SDK for a blood pressure monitor into JSON
 * messages for one listener, using the same BluetoothData shape as the BLE path. The constructor
 * initializes the SDK and starts a session with this object as the measurement listener, and the
 * SDK then calls back with connection, search and result events. A result is sent once with code
 * 0, and every other event goes out as a negative status code. onDestory stops the session.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.google.gson.Gson;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.List;

/**
 * 麦搏搏蓝牙
 */
public class BluetoothBloodLoopMaiBoBo implements BluetoothManager.OnBTMeasureListener {


    private Context mContext;

    private OnMaiBoBoBPDataBackListener dataBackListener;
    //麦搏搏血压设备管理器
    private BluetoothManager maibluetoothManager;
    //蓝牙设备名称
    private String deviceName;
    //蓝牙返回数据标记，防止多次数据获取进入
    private boolean mDataBack = false;

    /**
     * 构造器
     *
     * @param deviceName 设备名称
     */
    public BluetoothBloodLoopMaiBoBo(Context context, OnMaiBoBoBPDataBackListener dataBackListener, String deviceName) {
        this.mContext = context;
        this.deviceName = deviceName;
        this.dataBackListener = dataBackListener;
        maibluetoothManager = BluetoothManager.getInstance(mContext);
        maibluetoothManager.initSDK();
        // startBTAffair receives this object, so every On* callback below comes from the session
        // started here.
        maibluetoothManager.startBTAffair(this);
    }

    @Override
    public void onRunning(String instant) {
        LogCat.e("instant", "" + instant);
    }

    @Override
    public void onPower(String state) {
        LogCat.e("电量值", "" + state);
    }

    @Override
    public void onMeasureResult(MeasurementResult measurementResult) {
        // A null result is reported the same way as a measurement error, as code -8.
        if (measurementResult == null) {
            makeSignBack(6);
            return;
        }
        BP bp = new BP();
        bp.setSbp("" + measurementResult.getCheckShrink());
        bp.setDbp("" + measurementResult.getCheckDiastole());
        bp.setPulse("" + measurementResult.getCheckHeartRate());
        if (dataBackListener != null) {
            // mDataBack is never reset, so only the first result per instance reaches the
            // listener.
            if (mDataBack)
                return;
            mDataBack = true;
            BluetoothData<BP> bluetoothData = new BluetoothData<BP>();
            bluetoothData.setData(bp);
            bluetoothData.setCode(0);
            bluetoothData.setMessage("success");
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(bluetoothData));
        }

    }

    @Override
    public void onMeasureError() {
        LogCat.e("instant", "测量错误");
        makeSignBack(6);
    }

    @Override
    public void onFoundFinish(List<BluetoothDevice> bluetoothList) {
        // An empty search result is reported as code -3, the same as a disconnect; a non-empty one
        // is only logged.
        if (bluetoothList.size() == 0) {
            LogCat.e("instant", "没有搜索到设备");
            makeSignBack(3);
        } else {
            LogCat.e("instant", "搜索到设备");
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        makeSignBack(3);
    }

    @Override
    public void onConnected(boolean isConnected, BluetoothDevice device) {
        // Both branches log the same text; only the status code differs, -1 when connected and -3
        // otherwise.
        if (isConnected) {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(1);
        } else {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(3);
        }
    }

    /**
     * 麦搏搏血压数据返回接口
     */
    public interface OnMaiBoBoBPDataBackListener {
        void onMaiBoBoBPDataBack(String s);
    }


    /**
     * 蓝牙信号反馈
     */
    private void makeSignBack(int type) {
        // Types 1 to 4 give the negated type as the code, with deviceName in the message, while
        // type 6 gives code -8 with the measurement-error message.
        BluetoothData bluetoothData = new BluetoothData();
        switch (type) {
            case 1:
                bluetoothData.setCode(-1);
                bluetoothData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                bluetoothData.setCode(-2);
                bluetoothData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                bluetoothData.setCode(-3);
                bluetoothData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                bluetoothData.setCode(-4);
                bluetoothData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                bluetoothData.setCode(-5);
                bluetoothData.setMessage("蓝牙不可用");

            case 6:
                bluetoothData.setCode(-8);
                bluetoothData.setMessage("测量错误");
                break;
            default:
                break;
        }
        if (dataBackListener != null) {
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(bluetoothData));
        }
    }

    /**
     * 销毁蓝牙
     */
    public void onDestory() {
        // Stops the SDK session. The field is null afterwards and nothing else in this class reads
        // it.
        maibluetoothManager.stopBTAffair();
        maibluetoothManager = null;
    }
}
