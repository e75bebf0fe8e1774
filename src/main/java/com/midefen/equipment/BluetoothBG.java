/*
 * Connects to one paired Bluetooth blood-glucose meter by address and turns its traffic into JSON
 * results for a single callback. On create, bpHandler is registered and a connector is built and
 * started; the connector's state and read messages then come back through bpHandler. Read bytes
 * are decoded according to the device name, logged as HTML into commandsCache, and scanned for the
 * first glucose line, which is sent as a code 0 result. Connection events are reported through
 * errorJsonBack as negative codes. commandCache is static, so every instance shares it.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.BG;
import com.midefen.model.BluetoothData;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

public class BluetoothBG {
    private PicAppData picAppdata;// 应用程序的数据
    private String connectedDeviceName;// 蓝牙血糖所连接的设备名称
    private String connectedDeviceAddress;// 蓝牙血糖所连接的设备地址
    /**
     * Each logged line is added to the front, so the newest entry comes first; nothing here ever
     * clears it, so it grows with every message.
     */
    private String commandsCache = "";//返回数据暂时存储
    /**
     * Static, so shared across instances; it is cleared on every connection-state message and
     * picks how the next read buffer is decoded.
     */
    private static String commandCache = "";//命令暂时存储
    private Context context;
    private OnBGBack mcallback;//回调

    public interface OnBGBack {
        void onBlueToothBGBack(String results);
    }

    /**
     * Call onBGCreate afterwards to start the connection, and onBGDestroy to tear it down.
     */
    public BluetoothBG(Context context, OnBGBack callback, String connectedDeviceName, String connectedDeviceAddress) {
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = callback;
    }

    /**
     * Re-arms getPicBG so that one reading can be reported again in this session; a connector is
     * only built when none exists yet.
     */
    public void onBGCreate() {
        getPicBG = true;
        Bgindex = 0;
        picAppdata.addHandler(bpHandler);
        if (picAppdata.getConnector() == null) {
            setupConnector();
        }

    }

    /**
     * Removes the handler before stopping the connector, and deletes the connector so that the
     * next onBGCreate builds a fresh one.
     */
    public void onBGDestroy() {
        Bgindex = 0;
        picAppdata.removeHandler(bpHandler);
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }

    }

    /**
     * Any existing connector is stopped first. bpHandler is added to the new connector before
     * connect() so no early state message is missed. An invalid address makes getRemoteDevice
     * throw, and that is reported as -7.
     */
    private void setupConnector() {
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }

        try {
            BluetoothDevice remoteDevice = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);

            if (remoteDevice != null) {
                picAppdata.createConnector(remoteDevice.getAddress());
                picAppdata.getConnector().getHandlers().add(bpHandler);
                picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }
        } catch (Exception ex) {
           errorJsonBack(7);
        }
    }

    /**
     * commandType 2 marks received text, shown with the device name in the received colour; any
     * other value is shown as sent, from "ME".
     */
    private void appendCommand(String commands, int commandType) {
        String fontcolorsuffix = "";
        // Labels the line ending, checking CR+LF before CR or LF alone; text ending in "]" gets no
        // label.
        String suffix = commands.endsWith("\r\n") ? " CR+LF" : (commands.endsWith("\r") ? " CR" : (commands.endsWith("\n") ? " LF" : ""));
        int fontcolor = 0;

        // Only text that is exactly OK or ERROR, once trimmed, gets the highlight colour.
        if (commands.trim().equals("OK")) {
            fontcolor = 0xFF009900;
        }

        if (commands.trim().equals("ERROR")) {
            fontcolor = 0xFF990000;
        }

        if (fontcolor != 0) {
            fontcolorsuffix = ColorPickerPreference.convertToRGB(fontcolor);
        }

        String normal = ColorPickerPreference.convertToRGB(commandType == 2 ? picAppdata.receivedMessageColor : picAppdata.sentMessageColor);
        String sufix = ColorPickerPreference.convertToRGB(0xFF0000FF);
        String origin = commandType == 2 ? connectedDeviceName : "ME";
        String datetime = getFormattedDateTime();
        String log = String.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
                normal, origin, fontcolorsuffix.equals("") ? commands : String.format("<font color='%s'>%s</font>", fontcolorsuffix, commands), sufix, suffix);

        commandsCache = (picAppdata.showDateTimeLabels ? String.format("%s %s", datetime, log) : log) + commandsCache;
        System.out.println(commands + ":" + commandsCache);
        // Only the first line containing both 血糖 and a colon is reported, until onBGCreate runs
        // again. For example, "血糖:5.6    ==>    [..]" splits at the colons into "5.6    ==>
        // [..]", and the part before the first space gives "5.6".
        if (mcallback != null && commands.contains("血糖") && commands.contains(":") && getPicBG) {
            getPicBG = false;
            BluetoothData<BG> data = new BluetoothData<BG>();
            BG bg = new BG();
            // The value is taken after the first colon, so text with no characters after that
            // colon would make index 1 out of range.
            if (commands.split(":")[1].contains(" ")) {
                bg.setBg(commands.split(":")[1].split(" ")[0]);
            } else {
                bg.setBg(commands.split(":")[1]);
            }
            data.setData(bg);
            data.setCode(0);
            data.setMessage("success");
            mcallback.onBlueToothBGBack(new Gson().toJson(data));
        }
    }

    /**
     * The date follows the device locale's short format, and the time is always on a 24-hour
     * clock.
     */
    private String getFormattedDateTime() {
        Date date = new Date();
        return String.format("%s %s", DateFormat.getDateFormat(context).format(date), DateFormat.format("HH:mm:ss", date));
    }

    /**
     * Writes and logs only while the connector state is 2 and the array is not empty; otherwise
     * the bytes are dropped with no error.
     */
    private void sendCommandByte(byte[] bytes) {
        // 连接器状态 2 表示已连接
        if (picAppdata.getConnectorState() == 2 && bytes.length > 0) {
            picAppdata.getConnector().writeByte(bytes);
            String commands = new String(bytes);
            // Logged with type 3, so it appears as a sent line.
            appendCommand(commands + "    ==>    [" + Convert.toHexString(bytes, " ") + "]", 3);
        }
    }

    /**
     * @param returnCode 1：成功连接到 2：正在连接 3：未连接 4：已建立连接响应 5：无法连接 6：连接失败 7：未匹配到该设备配对的蓝牙
     */
    private void errorJsonBack(int returnCode) {
        // A successful connection is also reported with a negative code (-1); code 0 is kept for
        // readings. Any other returnCode sends data with no code or message set.
        BluetoothData data = new BluetoothData();
        switch (returnCode) {
            case 1:
                data.setCode(-1);
                data.setMessage("成功连接到" + connectedDeviceName);
                break;
            case 2:
                data.setCode(-2);
                data.setMessage("尝试与" + connectedDeviceName + "连接");
                break;
            case 3:
                data.setCode(-3);
                data.setMessage("未连接到" + connectedDeviceName);
                break;
            case 4:
                data.setCode(-4);
                data.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                data.setCode(-5);
                data.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                data.setCode(-6);
                data.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                data.setCode(-7);
                data.setMessage("未找到该设备配对的蓝牙");
                break;
            default:
                break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothBGBack(new Gson().toJson(data));

        }
    }

    /**
     * what 1 carries the connection state in arg1, what 2 carries the bytes read in obj with their
     * count in arg1, and what 4 to 6 map to codes -4 to -6.
     */
    private final Handler bpHandler = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            String outPut;
            byte[] readBuf;

            switch (msg.what) {
                case 1: // 连接状态变化
                    // Clearing here makes a later read fall back to raw text unless the device
                    // name selects a decoder again.
                    commandCache = "";
                    switch (msg.arg1) {
                        case 0: // 未连接
                            errorJsonBack(3);
                            break;

                        case 1: // 正在连接
                            errorJsonBack(2);
                            break;

                        case 2: // 已连接
                            errorJsonBack(1);
                            break;
                        default:
                            break;
                    }
                    break;

                case 2: // 读取到数据
                    readBuf = (byte[]) msg.obj;
                    String readMessage = "";
                    System.out.println("connectedDeviceName");
                    // The exact device name chooses the decoding key; an unknown name keeps
                    // whatever commandCache already holds.
                    if (connectedDeviceName.equals("SPO2:HC-801B")) {
                        commandCache = "SPO2";
                    }
                    if (connectedDeviceName.equals("MEDXING-IRT")) {
                        commandCache = "MEDXING-IRT";
                    }
                    if (connectedDeviceName.equals("BP:HC-503B")) {
                        commandCache = "BP:HC-503B";
                    }
                    if (connectedDeviceName.equals("BG:HC-601B")) {
                        commandCache = "BG:HC-601B";
                    }
                    if (commandCache.length() > 0) {
                        try {
                            // If decoding throws, readMessage stays empty, and the line is still
                            // logged with its hex dump.
                            readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only the first arg1 bytes are valid; the rest of the buffer is not part
                        // of this read.
                        readMessage = new String(readBuf, 0, msg.arg1);
                        // A raw READY from the device is answered with the token command.
                        if (readMessage.equals("READY")) {
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }

                    // The hex dump follows the text, so the glucose parse in appendCommand cuts it
                    // off at the first space.
                    outPut = readMessage + "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
                    appendCommand(outPut, 2);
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

                default:
                    break;
            }
        }
    };

    /**
     * Set to zero on create and destroy.
     */
    int Bgindex = 0;
    private boolean getPicBG = true;

    /**
     * The number of times ThreadShow has left to fire; it counts down to zero and is not reset
     * here.
     */
    int time = 1;

    /**
     * Sleeps 2000 ms and then posts what 1 to handlertime, repeating while time is above zero.
     * With time at 1 it fires once.
     */
    class ThreadShow implements Runnable {
        public void run() {
            // 每2000ms执行一次，共执行time次
            while (time > 0) {
                try {

                    Thread.sleep(2000); // 每次执行停2000ms

                    time--; // 数量减1
                    Message message = new Message();
                    message.what = 1; // 消息定义的标记，根据不同的标记Handle会做出相应的处理
                    // The send itself happens on the handler's looper thread, not on this worker
                    // thread.
                    handlertime.sendMessage(message); // 发送消息到Handle


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the shared commandCache before it sends. Reads that arrive before the next state
     * message are then decoded with this key, unless the device name sets another one.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 做出处理
                commandCache = "使能发参数";
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        }
    };
}
