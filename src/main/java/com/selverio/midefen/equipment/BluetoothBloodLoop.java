/*
 * Connects to a Bluetooth measuring device and reports JSON through an OnBPLoopBack callback,
 * using the same connection and reading pipeline as BluetoothBlood. Unlike BluetoothBlood, it
 * retries a dropped connection a limited number of times before it reports failure. When a state 0
 * follows a state 1, bpHandler rebuilds the connector through setupConnector while no is above
 * zero, and reports code -3 once no is spent. A state 2 report or a parsed reading sets no to 0,
 * which ends retries. onBPCreate resets these counters, so each session gets its own retries.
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

public class BluetoothBloodLoop {

    private PicAppData picAppdata;

    private Context context;

    private OnBPLoopBack mcallback;

    // 当前用于解析设备数据的命令标识
    private static String commandCache = "";

    // 定义一个字符串，用来缓存命令返回值
    private String commandsCache = "";

    private String connectedDeviceName;

    private String connectedDeviceAddress;

    private boolean count = true;// 测量结果是否尚未回传
    /**
     * Starts at 3, but onBPCreate resets it to 2, so a session allows two reconnect attempts.
     * errorJsonBack(1) and a parsed reading set it to 0.
     */
    private int no = 3;// 剩余重连次数 连接成功 会将这个值置为0
    /**
     * Set by state 1 and cleared as soon as the next state 0 is handled, so each state 1 leads to
     * at most one retry or one -3 report.
     */
    private boolean error = false;
    /**
     * Also set just before each reconnect, so the next code -2 uses the retry text.
     */
    private boolean isConnector = false;// 已在尝试连接时 不再重复提示

    /**
     * Stores the callback, device name and address; nothing connects until onBPCreate.
     */
    public BluetoothBloodLoop(Context context, OnBPLoopBack onBPBack, String connectedDeviceName,
            String connectedDeviceAddress) {
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        mcallback = onBPBack;
    }

    public interface OnBPLoopBack {
        void onBlueToothBPLoopBack(String backJson);
    }

    /**
     * Resets per-session state (retries to 2, reading flag on, isConnector off), then registers
     * bpHandler and builds a connector only when none exists.
     */
    public void onBPCreate() {
        isConnector = false;
        count = true;
        no = 2;
        picAppdata.addHandler(bpHandler);

        if (picAppdata.getConnector() == null) {
            setupConnector();
        }

    }

    /**
     * Removes the handler, then stops and drops any connector so the next onBPCreate starts fresh.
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

            // Dispatches like BluetoothBlood, except that what 5 has no case here and is ignored.
            switch (msg.what) {
                case 1:
                    // Connection state change sent by BluetoothConnector
                    commandCache = "";
                    // Example with no at 2: states 1,0 retry (no becomes 1), 1,0 retry (no becomes
                    // 0), and 1,0 reports -3. A state 2 before a drop sets no to 0, so the next
                    // drop after a state 1 goes straight to -3.
                    switch (msg.arg1) {
                        case 0:
                            // 连接断开后 在剩余次数内重连
                            if (error) {
                                error = false;
                                if (no > 0) {
                                    no--;
                                    isConnector = true;
                                    setupConnector();
                                } else {
                                    errorJsonBack(3);
                                }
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

                    // Picks the decoding key by exact device name. An unknown name keeps the last
                    // key, which case 1 has emptied after any state change.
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

                    // Decodes through DataUtil when a key is set, leaving the text empty on an
                    // exception. Otherwise the bytes are read as plain text, and READY is answered
                    // with _command_tok.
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
                    // The raw bytes are appended in hex after the decoded text.
                    readMessage = readMessage + "    ==>    [" + Convert.toHexString(buffer, 0, msg.arg1, " ") + "]";

                    appendCommand(readMessage, 2);

                    break;
                case 4:
                    errorJsonBack(4);
                    break;
                default:
                    break;
            }
        }

    };

    int time = 1;

    /**
     * On each what 1 message, switches commandCache to a fixed key and sends DataUtil's bytes for
     * it.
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
     * Sleeps 2000 ms per pass and posts what 1 to handlertime until time reaches 0, which is once
     * with time at 1.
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
     * Called from onBPCreate and for each retry. It stops and deletes the current connector first,
     * reports code -7 when the address lookup fails or yields null, and otherwise registers
     * bpHandler before connecting.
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
     * Prepends an HTML log line to commandsCache and then checks the text for a blood pressure
     * reading, as in BluetoothBlood.
     */
    private void appendCommand(String command, int type) {
        String commandResult = "";

        String ending = "";
        // CR+LF is tested first, because such text also ends in LF.
        if (command.endsWith("\r\n")) {
            ending = " CR+LF";
        } else if (command.endsWith("\r")) {
            ending = " CR";
        } else if (command.endsWith("\n")) {
            ending = " LF";
        }

        String trimmedCommand = command.trim();

        // Only an exact OK or ERROR after trimming is highlighted.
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
        // Prefixes a timestamp only while showDateTimeLabels is set.
        commandResult = picAppdata.showDateTimeLabels ? String.format("%s %s", dateTimeFormat, commandResult)
                : commandResult;

        commandsCache = commandResult + commandsCache;

        // Parsing works as in BluetoothBlood: for 'A:120,B:80,C:72    ==>    [..]' it yields 120,
        // 80 and pulse 72. A reading here also clears isConnector and no, so no retry follows it.
        if (mcallback != null && command.contains("\u6536\u7f29\u538b") && command.contains(",") && command.contains(":") && count) {
            isConnector = false;
            no = 0;// 连接成功 置为0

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
            mcallback.onBlueToothBPLoopBack(new Gson().toJson(bl));

        }

    }

    /**
     * Combines the locale date format with a 24-hour time.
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
        // Sends only at connector state 2 and with at least one byte, then logs the command as
        // sent.
        if (picAppdata.getConnectorState() == 2) {
            if (commandBytes.length > 0) {
                picAppdata.getConnector().writeByte(commandBytes);
                appendCommand(new String(commandBytes) + "    ==>    [" + Convert.toHexString(commandBytes, " ") + "]",
                        3);
            }
        }
    }

    /**
     * Sends a BluetoothData with code equal to minus the given number. Case 1 also stops retries,
     * and case 2 picks its message by isConnector.
     */
    private void errorJsonBack(int i) {
        BluetoothData bl = new BluetoothData();
        switch (i) {
            case 1:
                // After a state 2 report, a later drop reports -3 instead of reconnecting.
                no = 0;

                bl.setCode(-1);
                bl.setMessage("\u6210\u529f\u8fde\u63a5\u5230" + connectedDeviceName);

                break;
            case 2:
                bl.setCode(-2);
                // The first code -2 of a session uses the connect-attempt text, and every later
                // one uses the reconnecting text.
                if (!isConnector) {
                    isConnector = true;
                    bl.setMessage("\u5c1d\u8bd5\u4e0e" + connectedDeviceName + "\u8fde\u63a5");
                } else {
                    bl.setMessage("\u8fde\u63a5\u5931\u8d25,\u6b63\u5728\u5c1d\u8bd5\u91cd\u8fde");
                }
                break;
            case 3:
                // 重连次数用完仍未连接上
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

            mcallback.onBlueToothBPLoopBack(new Gson().toJson(bl));
        }

    }
}
