/*
 * Runs one Bluetooth measurement session for a single device address and passes its results to an
 * OnBPBack listener as JSON. onBPCreate registers bpHandler with the shared PicAppData and builds
 * a connector when none exists. The connector's messages then go through bpHandler, which reports
 * link-state changes through errorJsonBack and turns received bytes into log lines for
 * appendCommand. appendCommand keeps an HTML log in commandsCache and reports the first line that
 * carries systolic, diastolic and pulse fields as a success result. onBpDestroy unregisters the
 * handler and stops and drops the connector.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

/**
 * 测血压的代码
 */
public class BluetoothBlood {

    private PicAppData picAppdata;
    private Context context;
    /**
     * HTML log of sent and received lines, newest first, because each new entry is put in front of
     * the old text.
     */
    private String commandsCache = "";
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * Static, so every instance of this class shares it. It holds the decoder key for incoming
     * bytes. It is cleared on each connection-state message and overwritten when data comes from a
     * recognised device name or when handlertime fires.
     */
    private  static String commandCache = "";
    /**
     * Stays true until the first blood-pressure result is delivered, and onBPCreate rearms it, so
     * each session reports at most one result.
     */
    private boolean count = true;
    /**
     * Set when a connecting state is seen and cleared by errorJsonBack(3), so a disconnected state
     * is reported only after a connect attempt.
     */
    private boolean error = false;
    private OnBPBack mcallback ;
    //回调接口，返回测量结果或连接状态的json
    public interface OnBPBack {
        void onBlueToothBPBack(String response);
    }
    public BluetoothBlood(Context context, OnBPBack mcallback,String connectedDeviceName,String connectedDeviceAddress) {
        this.context = context;
        this.picAppdata = new PicAppData(context);
        this.connectedDeviceName=connectedDeviceName;
        this.connectedDeviceAddress=connectedDeviceAddress;
        this.mcallback = mcallback;

    }
    /**
     * Rearms the one-result guard and registers bpHandler with PicAppData. A connector is created
     * only when none exists, so an existing connector is reused as it is.
     */
    public void onBPCreate(){
        count=true;

        // 加入hander
        this.picAppdata.addHandler(this.bpHandler);
        // 检查设备connector是否存在
        if (this.picAppdata.getConnector() == null) {

            // 初始化该设备connector
            this.setupConnector();

        }

    }

    /**
     * Removes bpHandler first, so no later message reaches this instance, then stops and deletes
     * any connector held by PicAppData.
     */
    public void onBpDestroy(){
        //移除hander
        this.picAppdata.removeHandler(this.bpHandler);
        if (this.picAppdata.getConnector() != null) {
            this.picAppdata.getConnector().stop();
            this.picAppdata.deleteConnector();
        }
    }

    /**
     * Initialize the connector for this connected Bluetooth Device.
     */
    private void setupConnector() {
        // 停止旧连接器
        if (this.picAppdata.getConnector() != null) {
            this.picAppdata.getConnector().stop();
            this.picAppdata.deleteConnector();

        }
        // getRemoteDevice throws for a malformed address. That case, a null device and any other
        // exception during connector setup all reach the listener as code -7.
        try {
            // 初始化BluetoothDevice
            BluetoothDevice device = this.picAppdata.getAdapter()
                    .getRemoteDevice(this.connectedDeviceAddress);
            // 检查 BluetoothDevice是否存在
            if (device != null) {
                // 初始化BluetoothConnector
                this.picAppdata.createConnector(device.getAddress());
                // 加入handler
                this.picAppdata.getConnector().getHandlers()
                        .add(this.bpHandler);
                // 连接设备
                this.picAppdata.getConnector().connect();
            } else {
                errorJsonBack(7);
            }
        } catch (Exception e) {
            errorJsonBack(7);
        }

    }

    /**
     * message handler
     */
    private final Handler bpHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message message) {
            String readed = null;
            byte[] readBytes = null;
            // message.what selects the event: 1 is a connection-state change with the state in
            // arg1, 2 carries received bytes in obj with their count in arg1, and 4 and 5 are
            // forwarded as codes -4 and -5. Other values are ignored.
            switch (message.what) {
                // Every state change clears commandCache, so a key left by an earlier packet or by
                // handlertime does not carry into the next connection.
                case 1:
                    // 连接状态变化
                    commandCache = "";
                    switch (message.arg1) {
                        case 1:
                            // 连接中
                            errorJsonBack(2);
                            error=true;
                            break;
                        // Disconnected is reported as -3 only if a connecting state came first.
                        // errorJsonBack(3) then clears the flag, so repeated disconnected messages
                        // produce a single report.
                        case 0:
                            // 未连接
                            if(error){
                                errorJsonBack(3);
                            }
                            break;
                        case 2:
                            // 已连接
                            errorJsonBack(1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // 读取byte[]及其长度
                    readBytes = (byte[]) message.obj;
                    // Only the first len bytes of the buffer count, and every conversion below is
                    // bounded by len.
                    int len = message.arg1;
                    //处理字节数组
                    readed = "";
                    System.out.println("connectedDeviceName");
                    // A recognised device name fixes the decoder key for this packet. For any
                    // other name, commandCache keeps what it already holds: empty after a state
                    // change, or the key set by handlertime.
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


                    // With a key, DataUtil.getResults decodes the bytes, and if it throws, readed
                    // stays empty and only the hex dump is logged. Without a key, the bytes are
                    // read as text, and a bare READY reply is answered with the tok command.
                    if (commandCache.length() > 0) {
                        try {
                            readed = DataUtil.getResults(commandCache, readBytes, len);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 处理字符串
                        readed = new String(readBytes, 0, len);
                        if (readed.equals("READY")) {
                            // 发送tok
                            sendCommandByte(DataUtil._command_tok);
                        }
                    }



                    // The log line is the decoded text, then "==>", then the space-separated hex
                    // of the raw bytes. appendCommand parses the result fields from this combined
                    // string.
                    String tmpstr = readed + "    "+ "==>"+"    [" + Convert.toHexString(readBytes, 0, len, " ")
                            + "]";
                    appendCommand(tmpstr, 2); //记录读到的原始数据
                    break;
                case 4:
                    errorJsonBack(4);
                    break;
                case 5:
                    //提示无法连接上该设备
                    errorJsonBack(5);
                    break;


                default:
                    break;
            }
        }

    };


    /**
     * 记录收发的数据，收到血压结果时回调界面
     * @param message The message to show in the list view
     * @param formatCode 2为接收的数据，其他为发送的数据
     */
    private void appendCommand(String message, int formatCode) {
        // Records the line ending before trim removes it, so the log can mark CR, LF or CR+LF.
        String lf = "";
        if (message.endsWith("\r\n"))
            lf = " CR+LF";
        else if (message.endsWith("\r"))
            lf = " CR";
        else if (message.endsWith("\n"))
            lf = " LF";
        // Lines that are exactly OK or ERROR after trimming get green or red text. Every other
        // line keeps the sender colour.
        String message2 = message.trim();
        int msgcolor = 0;
        if (message2.equals("OK"))
            msgcolor = 0xFF009900;
        if (message2.equals("ERROR"))
            msgcolor = 0xFF990000;
        String color="";
        if (msgcolor != 0)
            color = ColorPickerPreference.convertToRGB(msgcolor);
        String sentTextHex = ColorPickerPreference
                .convertToRGB(formatCode == 2 ? picAppdata.receivedMessageColor
                        : picAppdata.sentMessageColor);
        String lfHex = ColorPickerPreference.convertToRGB(Color.BLUE);
        String sender = formatCode == 2 ? connectedDeviceName : "ME";
        String commandDateTime = this.getFormattedDateTime();
        // Each entry is the sender label in the received or sent colour, then the message, then
        // the line-ending marker in blue.
        String tmpstr = String
                .format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
                        sentTextHex, sender,
                        (!color.equals("")) ? String
                                .format("<font color='%s'>%s</font>", color,
                                        message) : message, lfHex, lf);

        // The entry goes in front of the log, with the locale date and 24-hour time first when
        // showDateTimeLabels is set.
        commandsCache = (this.picAppdata.showDateTimeLabels) ? String.format(
                "%s %s", commandDateTime, tmpstr)
                + commandsCache : tmpstr + commandsCache;
        // A result is recognised by the systolic label plus a comma and a colon. Parsing needs
        // three comma-separated parts, each with a value after its first colon, or the indexing
        // throws.
        if (mcallback != null&&message.contains("收缩压")&&message.contains(",")&&message.contains(":") ){
            //不能让回调函数多次调用
            if(count) {
                count = false;
                String[] str = message.split(",");
                BluetoothData<BP> data = new BluetoothData<>();
                BP bp = new BP();
                // Example: for "收缩压:120,x:80,y:72    ==>    [hex]", the first two parts give 120
                // and 80. The third value "72    ==>    [hex]" contains a space, so only 72 is
                // kept, which removes the hex dump that bpHandler appended.
                bp.setSbp(str[0].split(":")[1]);
                bp.setDbp(str[1].split(":")[1]);
                if(str[2].split(":")[1].contains(" ")){
                    String a=str[2].split(":")[1];
                    bp.setPulse(a.split(" ")[0]);
                }else {
                    bp.setPulse(str[2].split(":")[1]);
                }
                data.setData(bp);
                data.setCode(0);
                data.setMessage("success");
                mcallback.onBlueToothBPBack(new Gson().toJson(data));
            }

        }

    }


    /**
     * Current time as the locale's short date followed by HH:mm:ss.
     */
    private String getFormattedDateTime() {
        Date date = new Date();
        return String.format("%s %s",
                android.text.format.DateFormat.getDateFormat(context).format(
                        date),
                android.text.format.DateFormat.format("HH:mm:ss", date));
    }




    /**
     * 发送，并显示命令
     * @param command 命令bitye[]
     */

    private void sendCommandByte(byte[] command) {
        // 2为已连接
        if (this.picAppdata.getConnectorState() == 2) {
            // Writes only while the connector state is 2 and the command is non-empty; otherwise
            // nothing is sent or logged. Sent bytes are logged with format code 3, so the sender
            // label is ME.
            if (command.length > 0) {

                this.picAppdata.getConnector().writeByte(command);
                String commandString = new String (command);
                String tmpstr = commandString + "    "
                        + "==>    [" + Convert.toHexString(command, " ") + "]";
                this.appendCommand(tmpstr, 3);
            }
        }
    }

    // 连接错误的拼接json
    //{"code":,"message":""}
    private void errorJsonBack(int code){
        // Maps internal code n (1 to 7) to result code -n with a message naming the device. Any
        // other code leaves the data fields unset but still calls the listener. Case 3 also clears
        // error.
        BluetoothData data = new BluetoothData();
        System.out.println(code);
        switch (code) {
            case 1:
                data.setCode(-1);
                data.setMessage("成功连接到"+connectedDeviceName);
                break;
            case 2:
                data.setCode(-2);
                data.setMessage("尝试与" + connectedDeviceName+ "连接");
                break;
            case 3:
                error=false;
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
        }
        if (mcallback != null) {
            mcallback.onBlueToothBPBack(new Gson().toJson(data));
        }
    }

    /**
     * Sleeps two seconds, decrements time and posts what=1 to handlertime, until time reaches
     * zero. With time starting at 1, that is one message about two seconds after run begins.
     */
    class ThreadShow implements Runnable {
        public void run() {
            while (time > 0) {
                try {
                    Thread.sleep(2000);
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    } // end of class ThreadShow
    /**
     * Rounds left for ThreadShow. It is never reset, so a later run on the same instance posts
     * nothing.
     */
    int time = 1;
    /**
     * Runs on the thread whose Looper created it. On what=1 it sets commandCache to the
     * enable-parameters key, which is also the decoder key for the next packet from an
     * unrecognised device name, and sends the matching command if connected.
     */
    Handler handlertime = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 发送使能操作
                commandCache = "使能发参数";
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        }

    };



}
