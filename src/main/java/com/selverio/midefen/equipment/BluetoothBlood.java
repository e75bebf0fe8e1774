/*
 * Connects to one Bluetooth measuring device through the shared PicAppData connector, turns its
 * connection events and data into JSON BluetoothData reports, and hands them to an OnBPBack
 * callback. onBPCreate registers bpHandler and builds a connector when none exists. The connector
 * then posts state changes (what 1), received bytes (what 2) and other events (what 4 and 5) to
 * bpHandler. Received bytes are decoded by DataUtil under a key picked from the device name and
 * logged through appendCommand, and the first text that holds the marker is parsed into a BP
 * reading. onBpDestroy unregisters the handler and stops and discards the connector.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.colorpicker.ColorPickerPreference;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.utils.Convert;
import com.selverio.midefen.utils.DataUtil;

import java.util.Date;

public class BluetoothBlood {

    private PicAppData picAppdata;

    private Context context;

    private OnBPBack mcallback;

    // 当前用于解析设备数据的命令标识
    private static String commandCache = "";

    // 定义一个字符串，用来缓存命令返回值
    private String commandsCache = "";

    private String connectedDeviceName;

    private String connectedDeviceAddress;

    /**
     * True until the first blood pressure reading has been sent back. appendCommand clears it and
     * only onBPCreate sets it again, so one create call yields at most one success report.
     */
    private boolean count = true;
    /**
     * Set when the connection state reaches 1. A later state 0 reports code -3 only while it is
     * set, and errorJsonBack(3) clears it, so a state 0 with no state 1 before it sends nothing.
     */
    private boolean error = false;

    /**
     * Stores the callback and the device's name and address; no connection is opened until
     * onBPCreate. The name selects the DataUtil decoding key and labels log lines, and
     * setupConnector looks up the address.
     */
    public BluetoothBlood(Context context, OnBPBack onBPBack,String connectedDeviceName,String connectedDeviceAddress) {
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = onBPBack;
    }

    public interface OnBPBack {
        void onBlueToothBPBack(String backJson);
    }

    /**
     * Resets the one-shot reading flag and registers bpHandler with PicAppData. A connector is
     * built only when none exists, so a connector left from an earlier session is reused as it is.
     */
    public void onBPCreate() {
        count = true;
        picAppdata.addHandler(bpHandler);

        if (picAppdata.getConnector() == null) {
            setupConnector();
        }

    }

    /**
     * Reverses onBPCreate: the handler is removed first, then any connector is stopped and dropped
     * so the next onBPCreate builds a fresh one.
     */
    public void onBpDestroy() {
         picAppdata.removeHandler(bpHandler);
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
    }

    // The Handler that gets information back from the BluetoothConnector
    private final Handler bpHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            // msg.what selects the event kind. 1 carries a connection state in arg1, 2 carries
            // arg1 bytes of data in obj, and 4 and 5 are forwarded as codes -4 and -5; any other
            // value is ignored.
            switch (msg.what) {
                case 1:
                    // Connection state change sent by BluetoothConnector
                    commandCache = "";
                    // State 2 reports code -1, and state 1 sets error and reports -2. State 0
                    // reports -3 only after a state 1: for example, states 1 then 0 yield -2 then
                    // -3.
                    switch (msg.arg1) {
                        case 0:
                            if (error) {
                                errorJsonBack(3);
                            }
                            break;
                        case 1:
                            error = true;
                            errorJsonBack(2);
                            break;
                        case 2:
                            errorJsonBack(1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Data read from the device
                    String readMessage = "";
                    final byte[] buffer = (byte[]) msg.obj;
                    System.out.println("connectedDeviceName");

                    // The decoding key is chosen by exact device name. With an unknown name,
                    // commandCache keeps its last value, which is empty after any state change
                    // because case 1 clears it.
                    if (connectedDeviceName.equals("SPO2:HC-801B") ) {
                        commandCache = "SPO2";
                    }
                    if (connectedDeviceName.equals( "MEDXING-IRT") ) {
                        commandCache = "MEDXING-IRT";
                    }
                    if (connectedDeviceName.equals("BP:HC-503B") ) {
                        commandCache = "BP:HC-503B";
                    }
                    if (connectedDeviceName.equals("BG:HC-601B") ) {
                        commandCache = "BG:HC-601B";
                    }

                    // With a key, DataUtil turns the first arg1 bytes into text, and an exception
                    // leaves readMessage empty. Without a key, the bytes are read as plain text,
                    // and a READY answer triggers sending _command_tok.
                    if (commandCache.length() > 0) {
                        try {
                            readMessage = DataUtil.getResults(commandCache, buffer, msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        readMessage = new String(buffer, 0, msg.arg1);
                        if (readMessage.equals("READY")) {
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }
                    // Appends the hex dump of the same arg1 bytes, so the log line shows both the
                    // decoded text and the raw bytes.
                    readMessage = readMessage + "    ==>    [" + Convert.toHexString(buffer, 0, msg.arg1, " ") + "]";

                    appendCommand(readMessage, 2);

                    break;
                case 4:
                    errorJsonBack(4);
                    break;
                case 5:
                    errorJsonBack(5);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Countdown read by ThreadShow; at 1 its loop body runs once.
     */
    int time = 1;

    /**
     * Handles messages on the thread that built this instance. Each what 1 message switches
     * commandCache to a fixed key and sends the matching command bytes from DataUtil.
     */
    Handler handlertime = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commandCache = "\u4f7f\u80fd\u53d1\u53c2\u6570";
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        }
    };

    /**
     * Each pass sleeps 2000 ms, decrements time and posts what 1 to handlertime, so with time at 1
     * one command goes out about two seconds after run starts. An exception is only printed, and
     * the loop then checks time again.
     */
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (time > 0) {
                try {
                    Thread.sleep(2000);
                    time--;

                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops and deletes any existing connector first, so only one connection is active.
     * getRemoteDevice throws on a malformed address; that exception and a null device both report
     * code -7. Otherwise bpHandler is added to the new connector's handlers before connect is
     * called.
     */
    private void setupConnector() {
        if (picAppdata.getConnector() != null) {
            picAppdata.getConnector().stop();
            picAppdata.deleteConnector();
        }
        BluetoothDevice bluetoothDevice;
        try {
            bluetoothDevice = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);

            if (bluetoothDevice != null) {
                picAppdata.createConnector(bluetoothDevice.getAddress());
                picAppdata.getConnector().getHandlers().add(bpHandler);
                picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }
        } catch (Exception e) {
            errorJsonBack(7);
        }
    }

    /**
     * Renders one log line as HTML and prepends it to commandsCache, so the newest line comes
     * first. Type 2 marks device data (device name, received colour); any other type is shown
     * under ME in the sent colour. The same text is then checked for a blood pressure reading.
     */
    private void appendCommand(String command, int type) {
        String commandResult = "";

        String ending = "";
        // CR+LF is tested before CR and LF alone, because a string ending in CR+LF also ends in
        // LF.
        if (command.endsWith("\r\n")) {
            ending = " CR+LF";
        } else if (command.endsWith("\r")) {
            ending = " CR";
        } else if (command.endsWith("\n")) {
            ending = " LF";
        }

        String trimmedCommand = command.trim();

        // Only an exact OK or ERROR after trimming gets an extra green or red font tag; 0 means no
        // highlight.
        int highLightedColor = 0;
        if (trimmedCommand.equals("OK")) {
            highLightedColor = 0xff009900;
        }

        if (trimmedCommand.equals("ERROR")) {
            highLightedColor = 0xff990000;
        }

        String highLightedColorRgb = "";
        if (highLightedColor != 0) {
            highLightedColorRgb = ColorPickerPreference.convertToRGB(highLightedColor);
        }

        String senderName = "ME";
        String messageColor = ColorPickerPreference
                .convertToRGB(type == 2 ? picAppdata.receivedMessageColor
                        : picAppdata.sentMessageColor);
        String endingColor = ColorPickerPreference.convertToRGB(0xff0000ff);

        if (type == 2) {
            senderName = connectedDeviceName;
        }
        String dateTimeFormat = getFormattedDateTime();

        String formatPattern = "<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>";

        String commandResultColor = !highLightedColorRgb.equals("")
                ? String.format("<font color='%s'>%s</font>", highLightedColorRgb, command) : command;
        commandResult = String.format(formatPattern, messageColor, senderName, commandResultColor, endingColor, ending);
        // The timestamp is prefixed only while PicAppData's showDateTimeLabels is set.
        commandResult = picAppdata.showDateTimeLabels ? String.format("%s %s", dateTimeFormat, commandResult)
                : commandResult;

        commandsCache = commandResult + commandsCache;

        // Parses only the first text that holds the marker, a comma and a colon while count is
        // set, taking the value after the first colon of each comma part. For 'A:120,B:80,C:72
        // ==>    [..]' this gives 120 and 80. The third part gives '72    ==>    [..]', and its
        // part before the first space, 72, becomes the pulse.
        if (mcallback != null && command.contains("\u6536\u7f29\u538b") && command.contains(",") && command.contains(":") && count) {
            count = false;
            String[] s = command.split(",");
            BluetoothData bl = new BluetoothData();
            BP bp = new BP();
            bp.setSbp(s[0].split(":")[1]);
            bp.setDbp(s[1].split(":")[1]);
            if (s[2].split(":")[1].contains(" ")) {
                bp.setPulse(s[2].split(":")[1].split(" ")[0]);
            } else {
                bp.setPulse(s[2].split(":")[1]);
            }

            bl.setData(bp);
            bl.setCode(0);
            bl.setMessage("success");
            // Reports success with code 0 and the BP object nested as data, serialised by Gson.
            mcallback.onBlueToothBPBack(new Gson().toJson(bl));

        }

    }

    /**
     * The date part follows the device's locale date format taken from context; the time part is
     * always 24-hour HH:mm:ss.
     */
    private String getFormattedDateTime() {
        Date datetime = new Date();
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        String date = dateFormat.format(datetime);
        String time = DateFormat.format("HH:mm:ss", datetime).toString();
        return String.format("%s %s", date, time);
    }

    // Send the specified command byte to target Bluetooth device.
    private void sendCommandByte(byte[] commandBytes) {
        // Writes only when the shared connector state is 2 and there is at least one byte;
        // otherwise the command is dropped without any report. A written command is logged as type
        // 3, which appendCommand shows under ME.
        if (picAppdata.getConnectorState() == 2) {
            if (commandBytes.length > 0) {
                picAppdata.getConnector().writeByte(commandBytes);
                appendCommand(new String(commandBytes) + "    ==>    [" + Convert.toHexString(commandBytes, " ") + "]",
                        3);
            }
        }
    }

    /**
     * Builds a BluetoothData whose code is minus the given number and whose message names the
     * device, then sends it as JSON to the callback. An unknown number still sends an object with
     * neither setter called.
     */
    private void errorJsonBack(int i) {
        BluetoothData bl = new BluetoothData();
        System.out.println(i);
        switch (i) {
            case 1:
                bl.setCode(-1);
                bl.setMessage("\u6210\u529f\u8fde\u63a5\u5230" + connectedDeviceName);

                break;
            case 2:
                bl.setCode(-2);
                bl.setMessage("\u5c1d\u8bd5\u4e0e" + connectedDeviceName + "\u8fde\u63a5");
                break;
            case 3:
                // Clearing error here means a second state 0 in a row reports nothing until a
                // state 1 sets it again.
                this.error = false;
                bl.setCode(-3);
                bl.setMessage("\u672a\u8fde\u63a5\u5230" + connectedDeviceName);
                break;
            case 4:
                bl.setCode(-4);
                bl.setMessage("\u4e0e" + connectedDeviceName + "\u5df2\u5efa\u7acb\u8fde\u63a5\u54cd\u5e94");
                break;
            case 5:
                bl.setCode(-5);
                bl.setMessage("\u65e0\u6cd5\u8fde\u63a5\u5230" + connectedDeviceName);
                break;
            case 6:
                bl.setCode(-6);
                bl.setMessage("\u8fde\u63a5\u5230" + connectedDeviceName + "\u5931\u8d25");
                break;
            case 7:
                bl.setCode(-7);
                bl.setMessage("\u672a\u627e\u5230\u8be5\u8bbe\u5907\u914d\u5bf9\u7684\u84dd\u7259");
                break;
            default:
                break;

        }
        if (mcallback != null) {

            mcallback.onBlueToothBPBack(new Gson().toJson(bl));
        }

    }
}
