/*
 * Drives a pulse oximeter over the shared classic-Bluetooth connector. onSpo2Create registers
 * bpHandler and connects if no connector exists; onSpo2Destroy unregisters it and tears the
 * connector down. bpHandler turns connection-state messages into negative-code JSON and decodes
 * received frames, choosing the decoder from the device name, before passing the text to
 * appendCommand. appendCommand prepends an HTML log line to commandsCache and, the first time the
 * text holds an oxygen reading, reports spo2 and pulse as code-0 JSON. Every result, whether
 * status or reading, goes through the single OnSpo2Back callback.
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
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

/**
 * 血氧仪(经典蓝牙 SPP)驱动：连接后发"使能发参数"，解析"血氧:x,脉率:y"参数包，回调第一条读数。
 */
public class BluetoothSpo2 {

    private Context context;
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    // label that marks an oxygen saturation reading in received text
    private final static String SPO2 = "\u8840\u6c27";
    private final static String BG_COMMAND = "使能发参数";//指令头
    /**
     * Static, so every instance shares the decoder key; a state change clears it, and the next
     * received frame sets it from the device name.
     */
    private static String commandCache = "";
    /**
     * HTML log, newest line first.
     */
    private String commandsCache = "";
    private PicAppData picAppdata;

    private OnSpo2Back mcallback;

    public static interface OnSpo2Back {
        void onBlueToothSpo2Back(String data);
    }

    public BluetoothSpo2(Context context, OnSpo2Back onSpo2Back, String connectedDeviceName, String connectedDeviceAddress) {
        i = 0;
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = onSpo2Back;
    }

    public void onSpo2Create() {
        // Rearms the one-shot reading report for this session.
        count = true;
        i = 0;
        picAppdata.addHandler(bpHandler);

        // An existing shared connector is reused as is, even if it was created for another
        // address.
        if (picAppdata.getConnector() == null) {
            setupConnector();
        }

    }

    public void onSpo2Destroy() {
        i = 0;
        picAppdata.removeHandler(bpHandler);
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }

    }

    private void setupConnector() {
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }

        try {
            // getRemoteDevice throws for a malformed address, and getAdapter is null without
            // Bluetooth; both cases land in the catch and report code -7.
            BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
            if (device != null) {
                picAppdata.createConnector(device.getAddress());
                picAppdata.getConnector().getHandlers().add(bpHandler);
                // bpHandler is registered before connect is called.
                picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }
        } catch (Exception e) {
            errorJsonBack(7);
        }
    }

    /**
     * Created with no Looper, so it binds to the looper of the thread that constructs the driver;
     * construct the driver on the main thread.
     */
    private final Handler bpHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // what 1 is a connection-state change with the state in arg1, and 2 is received bytes
            // with the count in arg1. 4, 5 and 6 map straight to codes -4, -5 and -6.
            switch (msg.what) {
                case 1:
                    commandCache = "";
                    // State 2 (connected) gives code -1, 1 (connecting) gives -2 and 0 (none)
                    // gives -3; other states report nothing.
                    switch (msg.arg1) {
                        case 2:
                            errorJsonBack(1);
                            break;
                        case 1:
                            errorJsonBack(2);
                            break;
                        case 0:
                            errorJsonBack(3);
                            break;
                    }
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    System.out.println("connectedDeviceName");
                    String readMessage = "";

                    // Known device names pick the DataUtil decoder key; an unknown name keeps
                    // whatever key is already cached.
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
                            // If decoding throws, the stack trace is printed and readMessage stays
                            // empty, so only the hex dump is logged.
                            readMessage = DataUtil.getResults(commandCache, readBuf, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Raw path: arg1 bytes as text; a READY reply is answered with the
                        // _command_tok command.
                        readMessage = new String(readBuf, 0, msg.arg1);
                        if (readMessage.equals("READY")) {
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }

                    // The same text, with the hex dump appended, is both logged and checked for a
                    // reading.
                    readMessage = readMessage + "    ==>    [" + Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
                    appendCommand(readMessage, 2);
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

    int i = 0;
    private boolean count = true;

    private void appendCommand(String text, int type) {

        String lineSep = "";
        // CR+LF is tested first because such text also ends with LF and would otherwise be
        // labelled LF alone.
        if (text.endsWith("\r\n")) {
            lineSep = " CR+LF";
        } else if (text.endsWith("\r")) {
            lineSep = " CR";
        } else if (text.endsWith("\n")) {
            lineSep = " LF";
        }

        String command = text.trim();
        int fontColor = 0;
        // Only an exact OK or ERROR, after trimming, is colored green or red; any other text keeps
        // the default color.
        if (command.equals("OK")) {
            fontColor = 0xFF009900;
        }
        if (command.equals("ERROR")) {
            fontColor = 0xFF990000;
        }

        String convertTextColor = "";
        if (fontColor != 0) {
            convertTextColor = ColorPickerPreference.convertToRGB(fontColor);
        }
        // Type 2 (received) takes receivedMessageColor; anything else, such as 3 for sent, takes
        // sentMessageColor.
        String convertFromColor = ColorPickerPreference.convertToRGB((type == 2) ? picAppdata.receivedMessageColor : picAppdata.sentMessageColor);
        String convertLineEndColor = ColorPickerPreference.convertToRGB(Color.BLUE);

        String msgFrom = (type == 2) ? connectedDeviceName : "ME";
        String dateForm = getFormattedDateTime();
        String commandFinal;
        // Example: with the default colors a received line is the sender name and '> ' in #008800,
        // then the body, then the line-end label in #0000FF (Color.BLUE), ending in a line break.
        String commandFormat = "<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>";

        String body = text;
        if (!convertTextColor.equals("")) {
            String buffFormat = "<font color='%s'>%s</font>";
            body = String.format(buffFormat, convertTextColor, text);
        }

        commandFinal = String.format(commandFormat, convertFromColor, msgFrom, body, convertLineEndColor, lineSep);

        // The date prefix sits outside the font tags, in the default text color.
        if (picAppdata.showDateTimeLabels) {
            String dateFormat = "%s %s";
            commandFinal = String.format(dateFormat, dateForm, commandFinal);
        }

        // write a line
        commandsCache = commandFinal + commandsCache;

        System.out.println(text + ":" + commandsCache);
        // Without a callback the frame is only logged.
        if (mcallback != null) {
            // Only text carrying the oxygen label, a comma and a colon yields a reading; count lets just
            // the first such reading through until onSpo2Create resets it, so later frames are
            // logged but never reported.
            if (text.contains(SPO2) && text.contains(",") && text.contains(":")) {
                if (count) {
                    count = false;
                    BluetoothData<Spo2> bluetoothData = new BluetoothData<>();
                    Spo2 spo = new Spo2();
                    // "血氧:98,脉率:72    ==>    [..]" gives spo2 "98" and pulse "72": each value ends
                    // at the first space, since the hex dump of the frame follows the text.
                    String[] fields = text.split(",");
                    spo.setSpo2(fields[0].split(":")[1].trim().split(" ")[0]);
                    spo.setPulse(fields[1].split(":")[1].trim().split(" ")[0]);
                    bluetoothData.setData(spo);
                    // Code 0 marks a reading; status messages from errorJsonBack use negative
                    // codes.
                    bluetoothData.setCode(0);
                    bluetoothData.setMessage("success");
                    mcallback.onBlueToothSpo2Back(new Gson().toJson(bluetoothData));
                }

            }
        }

    }

    private String getFormattedDateTime() {
        Date d = new Date();
        String dateFromat = "%s %s";
        // Example: the date in the device's locale short format followed by a 24-hour time such as
        // 14:05:09.
        return String.format(dateFromat, DateFormat.getDateFormat(context).format(d), DateFormat.format("HH:mm:ss", d));
    }

    private void sendCommandByte(byte[] command) {
        // Writes only while connected (state 2); otherwise the command is dropped without logging.
        if (picAppdata.getConnectorState() == 2) {
            if (command.length > 0) {
                picAppdata.getConnector().writeByte(command);
                String commandFormat = "%s    ==>    [%s]";
                String logCommand = String.format(commandFormat, new String(command), Convert.toHexString(command, " "));
                // Logged as type 3, so it shows as sent from ME.
                appendCommand(logCommand, 3);
            }
        }
    }

    /**
     * Maps 1 to 7 onto codes -1 to -7, each with its own message; data stays unset.
     */
    private void errorJsonBack(int j) {
        BluetoothData<String> bluetoothData = new BluetoothData<>();
        switch (j) {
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
                // Used when the remote device cannot be obtained or the connector setup throws.
                bluetoothData.setMessage("未找到该设备配对的蓝牙");
                break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothSpo2Back(new Gson().toJson(bluetoothData));
        }
    }

    int time = 1;

    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (time > 0) {
                try {
                    Thread.sleep(2000L);
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commandCache = BG_COMMAND;
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        }
    };
}
