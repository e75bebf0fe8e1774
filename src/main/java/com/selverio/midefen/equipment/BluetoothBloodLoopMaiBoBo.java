/*
 * Passes the Bluetooth callbacks of a blood-pressure cuff SDK on to a single string listener. The
 * constructor gets the SDK's shared BluetoothManager, initialises it and registers this object,
 * and the SDK then drives the callbacks below. A finished reading is wrapped as a BP inside a
 * BluetoothData with code 0 and sent as Gson JSON. Connection, search and error events go through
 * makeSignBack as negative status codes. onDestory ends the SDK session.
 */
package com.selverio.midefen.equipment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;

import java.util.List;

/**
 * 迈博博血压
 */

public class BluetoothBloodLoopMaiBoBo implements BluetoothManager.OnBTMeasureListener {

    private OnMaiBoBoBPDataBackListener dataBackListener;

    private Context mContext;
    /**
     * Set by the first reading that reaches the listener. Nothing resets it, so later readings are
     * dropped for the rest of this object's life.
     */
    private boolean mDataBack = false; //是自在成功数据回调赋值成true，这样连续赋值不做出处理。

    private BluetoothManager maibluetoothManager; //迈博的SDK
    private String deviceName;

    public BluetoothBloodLoopMaiBoBo(Context mContext, OnMaiBoBoBPDataBackListener callback, String deviceName) {
        this.mContext = mContext;
        this.deviceName = deviceName;

        dataBackListener = callback;

        // startBTAffair hands this object to the SDK, and every listener method below is called by
        // the SDK from then on.
        maibluetoothManager = BluetoothManager.getInstance(this.mContext);
        maibluetoothManager.initSDK();
        maibluetoothManager.startBTAffair(this);
    }


    /**
     * 测量过程中的实时值
     *
     * @param result
     */
    @Override
    public void onRunning(String result) {
        LogCat.e("instant", result + "");
    }

    /**
     * 得到电量值
     *
     * @param s
     */
    @Override
    public void onPower(String s) {
        LogCat.e("电量值", s + "");
    }


    /**
     * 测试完成的结果值
     *
     * @param result
     */
    @Override
    public void onMeasureResult(MeasurementResult result) {
        // A null result is reported the same way as a measurement error: makeSignBack(6) sends
        // code -8.
        if (result == null) {
            makeSignBack(6);
        } else {
            BP bpData = new BP();
            // The + "" turns each SDK value into text, so a systolic value of 120 is stored as
            // "120".
            bpData.setSbp(result.getCheckShrink() + "");
            bpData.setDbp(result.getCheckDiastole() + "");
            bpData.setPulse(result.getCheckHeartRate() + "");

            if (dataBackListener != null) {
                // Only the first reading gets through. mDataBack is set only when a listener
                // exists, so results that arrive with no listener do not use up that single slot.
                if (mDataBack) {
                    return;
                }
                mDataBack = true;
                BluetoothData<BP> mBluetoothData = new BluetoothData<>();
                mBluetoothData.setData(bpData);
                mBluetoothData.setCode(0);
                mBluetoothData.setMessage("success");
                dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(mBluetoothData));
            }

        }
    }

    /**
     * 测量过程的错误
     */
    @Override
    public void onMeasureError() {
        LogCat.e("instant", "测量错误");
        makeSignBack(6);
    }

    /**
     * 搜索设备结束
     *
     * @param devList
     */
    @Override
    public void onFoundFinish(List<BluetoothDevice> devList) {
        // An empty search result is reported as not connected (code -3). A non-empty list is only
        // logged.
        if (devList.size() == 0) {
            LogCat.e("instant", "没有搜索到设备");
            makeSignBack(3);
        } else {
            LogCat.e("instant", "搜索到设备");
        }
    }

    /**
     * 设备的蓝牙断开
     *
     * @param device
     */
    @Override
    public void onDisconnected(BluetoothDevice device) {
        // A disconnect sends the same code -3 as a failed search.
        makeSignBack(3);
    }

    /**
     * 设备的链接
     *
     * @param bool
     * @param device
     */
    @Override
    public void onConnected(boolean bool, BluetoothDevice device) {
        // bool is the connect outcome: true sends code -1 and false sends code -3.
        if (bool) {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(1);
        } else {
            LogCat.e("instant", "接到设备" + device.getName());
            makeSignBack(3);
        }
    }


    /**
     * 状态的返回
     *
     * @param what
     */
    private void makeSignBack(int what) {
        // Turns an internal event number into a status code and a message that includes
        // deviceName, then sends it to the listener as JSON. Event 6 maps to code -8. A number
        // with no case sends the object with only its default fields.
        BluetoothData<String> mBluetoothData = new BluetoothData<>();
        switch (what) {
            case 1:
                mBluetoothData.setCode(-1);
                mBluetoothData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                mBluetoothData.setCode(-2);
                mBluetoothData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                mBluetoothData.setCode(-3);
                mBluetoothData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                mBluetoothData.setCode(-4);
                mBluetoothData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                mBluetoothData.setCode(-5);
                mBluetoothData.setMessage("蓝牙不可用");
            case 6:
                mBluetoothData.setCode(-8);
                mBluetoothData.setMessage("测量错误");
                break;
        }

        if (dataBackListener != null) {
            dataBackListener.onMaiBoBoBPDataBack(new Gson().toJson(mBluetoothData));
        }
    }

    /**
     * The manager is only obtained in the constructor, so this instance cannot measure again after
     * this call.
     */
    public void onDestory() {
        maibluetoothManager.stopBTAffair();
        maibluetoothManager = null;
    }


    /**
     * MaiBoBo 接口
     */
    public interface OnMaiBoBoBPDataBackListener {
        public void onMaiBoBoBPDataBack(String data);
    }


}
