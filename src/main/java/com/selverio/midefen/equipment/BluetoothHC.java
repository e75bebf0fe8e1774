/*
 * Drives a classic-Bluetooth instrument through a connector held in PicAppData. onHCCreate
 * registers hcHandler and creates and connects a connector for the given MAC when none exists, and
 * onHCDestroy stops and deletes it. hcHandler turns connection-state messages into negative status
 * codes and hands read buffers to DataUtil, choosing the decoder by device name. appendCommand
 * then adds the text to an HTML log and, once per create cycle, parses text containing a comma and
 * a colon as HC JSON and delivers it with code 0. Outgoing bytes go through sendCommandByte, which
 * writes only in connector state 2, and handlertime sends a fixed parameter command after a
 * 2-second wait in ThreadShow.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.HC;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

public class BluetoothHC {

    /*****************************数据变量*****************************************************/
    private Context context;
    private PicAppData picAppdata;
    /**
     * Static, so it is shared by every BluetoothHC instance; it is the DataUtil decoder key and is
     * cleared on each connection-state change.
     */
    private static String commandCache = "";
    /**
     * The HTML log, newest line first.
     */
    private String commandsCache = "";
    private String connectedDeviceName, connectedDeviceAddress;
    private OnHCBack mcallback;
    /**
     * count allows one data callback per onHCCreate; isCallback silences status callbacks after
     * onHCDestroy, and only errorJsonBack checks it.
     */
    private boolean count = true, isCallback = true;


    /****************************外部接口**********************************************************/
    public interface OnHCBack {
        public void onBlueToothHCBack(String resultJson);
    }

    /**
     * 构造方法(注意在不需要时销毁)
     *
     * @param context          上下文
     * @param mOnHCBack        回掉
     * @param connectDevice    连接蓝牙名称
     * @param connectDeviceMac 连接蓝牙mac
     */
    public BluetoothHC(Context context,
                       OnHCBack mOnHCBack,
                       String connectDevice,
                       String connectDeviceMac) {
        this.context = context;
        this.picAppdata = new PicAppData(context);
        connectedDeviceName = connectDevice;
        connectedDeviceAddress = connectDeviceMac;
        mcallback = mOnHCBack;
    }

    /**
     * 生命周期onCreate()
     */
    public void onHCCreate() {
        // Both flags are reset so a fresh create cycle can report status and deliver data again.
        count = true;
        isCallback = true;
        picAppdata.addHandler(hcHandler);
        //当前Connector为空(首次连接)
        if (picAppdata.getConnector() == null) {
            // An existing connector is reused as it is, with its current connection.
            setupConnector();
        }
    }


    /**
     * 生命周期onDestroy()
     */
    public void onHCDestroy() {
        // Cleared first so state messages caused by stopping the connector no longer reach the
        // callback.
        isCallback = false;
        picAppdata.removeHandler(hcHandler);
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
    }

    /*****************************功能*****************************************************/
    /**
     * 新建连接(首次连接会在onCreate调用)
     */
    private void setupConnector() {
        // Stops any earlier connector so only one exists at a time.
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
        try {
            // An invalid address or missing adapter throws here, and that is reported as -7 like a
            // null device.
            BluetoothDevice scannedDevice = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
            if (scannedDevice != null) {
                //创建Connector
                picAppdata.createConnector(scannedDevice.getAddress());
                //添加handler,主要是获取数据
                picAppdata.getConnector().getHandlers().add(hcHandler);
                //开启连接
                picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }
        } catch (Exception e) {
            errorJsonBack(7);
        }
    }


    /**
     * Hc仪器handler
     */
    @SuppressLint("NewApi")
    private final Handler hcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                {//连接状态改变
                    // Clearing the key makes the next read choose its decoder again.
                    commandCache = "";
                    switch (msg.arg1) {
                        // arg1 0 reports -6 (failed), 1 reports -2 (attempting), 2 reports -1
                        // (connected); other values report nothing.
                        case 0:
                            errorJsonBack(6);
                            break;
                        case 1:
                            errorJsonBack(2);
                            break;
                        case 2:
                            errorJsonBack(1);
                            break;
                    }
                }
                break;
                case 2:
                {//数据读取
                    byte[] readBuf = (byte[]) msg.obj;
                    String text = "";
                    // A known name sets the decoder key, e.g. "BP:HC-503B" sends reads to
                    // DataUtil.getResults under that key; otherwise the static key keeps any
                    // earlier value, including one set by handlertime.
                    if (connectedDeviceName.equals("SPO2:HC-801B")) commandCache = "SPO2";
                    if (connectedDeviceName.equals("MEDXING-IRT")) commandCache = "MEDXING-IRT";
                    if (connectedDeviceName.equals("BP:HC-503B")) commandCache = "BP:HC-503B";
                    if (connectedDeviceName.equals("BG:HC-601B")) commandCache = "BG:HC-601B";
                    if (connectedDeviceName.equals("FAT:HC-301B")) commandCache = "FAT:HC-301B";

                    // If decoding throws, text stays "" and that empty line is still logged.
                    if (commandCache.length() > 0) {
                        try {
                            //格式化解析数据
                            text = DataUtil.getResults(commandCache, readBuf, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // construct a string from the valid bytes in the buffer
                        text = new String(readBuf, 0, msg.arg1);
                        // A READY greeting is answered with DataUtil._command_tok, written only if
                        // the connector is in state 2.
                        if (text.equals("READY")) {
                            byte[] token = DataUtil._command_tok;
                            sendCommandByte(token);
                        }
                    }
                    // The hex dump is skipped when the decoder returned its "数据错误" marker.
                    if (!text.equals("数据错误")) System.out.println("====>>>>:"
                            + Convert.toHexString(readBuf, 0, msg.arg1, " "));
                    //添加到终端
                    appendCommand(text, 2);
                }
                break;
                case 4:
                    errorJsonBack(4);
                    break;
                case 5:
                    errorJsonBack(5);
                    break;
                case 6:
                    errorJsonBack(6);
                    break;
            }
        }
    };

    /**
     * 数据返回
     *
     * @param input    数据内容
     * @param deviceId 2为接收，其他为发送
     */
    private void appendCommand(String input, int deviceId) {
        String newline = "", color = "";
        // The line-ending label is taken before trimming, since trim removes the CR and LF.
        if (input.endsWith("\r\n")) newline = " CR+LF";
        else if (input.endsWith("\r")) newline = " CR";
        else if (input.endsWith("\n")) newline = " LF";
        String commandCaches = input.trim();

        // OK lines are shown green and ERROR lines red; any other text gets no extra colour.
        int newColor = (commandCaches.equals("OK")) ? 0xFF009900 : 0;
        newColor = (commandCaches.equals("ERROR")) ? 0xFF990000 : newColor;
        if (newColor != 0) color = ColorPickerPreference.convertToRGB(newColor);

        String thisColor = ColorPickerPreference.convertToRGB(
                (deviceId == 2) ? picAppdata.receivedMessageColor : picAppdata.sentMessageColor);
        String lnColor = ColorPickerPreference.convertToRGB(Color.BLUE);
        String mID = (deviceId == 2) ? connectedDeviceName : "ME";

        String line = (color.equals("")) ? input
                : String.format("<font color='%s'>%s</font>", color, input);
        line = String.format("<font color='%s'>%s&gt; </font>", thisColor, mID)
                + line + String.format("<font color='%s'>%s</font><br/>", lnColor, newline);
        // The date label is prefixed only when PicAppData's showDateTimeLabels is on.
        line = (picAppdata.showDateTimeLabels)
                ? String.format("%s %s", getFormattedDateTime(), line) : line;

        commandsCache = line + this.commandsCache;
        //同步数据一次返回一次
        if (mcallback != null && input.contains(",") && input.contains(":") && count) {
            count = false;
            BluetoothData<HC> bluetoothData = new BluetoothData<HC>();
            HC hc = new Gson().fromJson(input, new TypeToken<HC>() {
            }.getType());
            bluetoothData.setData(hc);
            bluetoothData.setCode(0);
            bluetoothData.setMessage("success");
            mcallback.onBlueToothHCBack(new Gson().toJson(bluetoothData));
        }
    }

    /**
     * 时间格式化
     */
    private String getFormattedDateTime() {
        Date now = new Date();
        // The date part follows the device's locale format, while the time is always 24-hour
        // HH:mm:ss.
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        return String.format("%s %s", df.format(now), DateFormat.format("HH:mm:ss", now));
    }

    /**
     * 发送命令到蓝牙
     *
     * @param command 命令字节
     */
    private void sendCommandByte(byte[] command) {
        // State 2 is the value hcHandler reports as connected; empty commands are never written.
        if (picAppdata.getConnectorState() == 2 && command.length > 0) {
            picAppdata.getConnector().writeByte(command);

            String sc = new String(command);
            // Sent commands are logged with deviceId 3, so they show as "ME" in the sent-message
            // colour.
            appendCommand(sc + "    ==>    [" + Convert.toHexString(command, " ") + "]", 3);
        }
    }

    /**
     * 各步骤错误code返回
     *
     * @param code 步骤code
     */
    private void errorJsonBack(int code) {
        // Codes 6 and 8 both produce -6 with different messages; any other value leaves code and
        // message unset.
        BluetoothData bluetoothData = new BluetoothData();
        switch (code) {
            case 1:
                bluetoothData.setCode(-1);
                bluetoothData.setMessage("成功连接到" + connectedDeviceName);
                break;
            case 2:
                bluetoothData.setCode(-2);
                bluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
                break;
            case 3:
                bluetoothData.setCode(-3);
                bluetoothData.setMessage("未连接到" + connectedDeviceName);
                break;
            case 4:
                bluetoothData.setCode(-4);
                bluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                bluetoothData.setCode(-5);
                bluetoothData.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                bluetoothData.setCode(-6);
                bluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                bluetoothData.setCode(-7);
                bluetoothData.setMessage("未找到该设备配对的蓝牙");
                break;
            case 8:
                bluetoothData.setCode(-6);
                bluetoothData.setMessage("数据传输错误");
                break;
        }
        // Status goes out only while isCallback is true, so nothing is reported after onHCDestroy.
        if (isCallback && mcallback != null)
            mcallback.onBlueToothHCBack(new Gson().toJson(bluetoothData));
    }

    /*****************************定时发送使能发参数命令*****************************************************/
    int time=1;
    class ThreadShow implements Runnable{
        @Override
        public void run() {
            while (time>0){
                try{
                    // An interrupted sleep skips the decrement, so the loop waits again before
                    // sending.
                    Thread.sleep(2000);
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the looper of the thread that builds BluetoothHC, so sendCommandByte runs on
     * that thread.
     */
    Handler handlertime =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // Setting the static key also makes later reads from unlisted device names decode
                // under "使能发参数" until the next state change.
                commandCache = "使能发参数";
                byte[] commands = DataUtil.getCommands(commandCache.trim());
                sendCommandByte(commands);
            }
        }
    };
}
