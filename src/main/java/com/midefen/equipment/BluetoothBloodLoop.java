/*
 * Runs one Bluetooth measurement session for a device address, reports connection progress and a
 * single blood-pressure result as JSON to an OnBPLoopBack listener, and reconnects automatically
 * when a connect attempt drops. onBPCreate resets the retry budget and flags and registers
 * bpHandler, and setupConnector builds and starts a connector. bpHandler turns each state message
 * into a status code or another setupConnector call, and turns each data packet into a log line
 * for appendCommand. The shared fields no, isConnector, error and count decide whether a drop is
 * retried, which status text is sent, and whether a result is still awaited.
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
public class BluetoothBloodLoop {

    private PicAppData picAppdata;
    private Context context;
    private String commandsCache = "";
    private String connectedDeviceName;
    private String connectedDeviceAddress;
    /**
     * Static, so every instance of this class shares it. It holds the decoder key for incoming
     * bytes, is cleared on state changes, and is set by recognised device names or by handlertime.
     */
    private  static String commandCache = "";
    /**
     * True until the first result is delivered, and rearmed by onBPCreate, so each session reports
     * one result.
     */
    private boolean count = true;
    /**
     * Reconnect attempts left. onBPCreate sets it to 2, each retry uses one, and a successful
     * connection or a delivered result sets it to 0, so a drop after connecting is reported
     * instead of retried.
     */
    private int no = 3;
    /**
     * Set on a connecting state and cleared when the following drop is handled, so a drop without
     * a prior connect attempt is ignored.
     */
    private boolean error = false;
    private OnBPLoopBack mcallback ;
    /**
     * False until the first connecting state after onBPCreate; after that, connecting states are
     * reported as retries. A delivered result clears it.
     */
    private  boolean isConnector =false;
    //回调接口，返回测量结果或连接状态的json
    public interface OnBPLoopBack {
        void onBlueToothBPLoopBack(String response);
    }
    public BluetoothBloodLoop(Context context, OnBPLoopBack mcallback,String connectedDeviceName,String connectedDeviceAddress) {
        this.context = context;
        this.picAppdata = new PicAppData(context);
        this.connectedDeviceName=connectedDeviceName;
        this.connectedDeviceAddress=connectedDeviceAddress;
        this.mcallback = mcallback;

    }
    /**
     * Starts a fresh session: the first connecting state reads as a new attempt, one result may be
     * reported, and two retries are allowed. A connector is created only when none exists.
     */
    public void onBPCreate(){
        //重连
        isConnector =false;
        count=true;
        no=2;//这个地方写这个数为了保证重连次数
        // 加入hander
        this.picAppdata.addHandler(this.bpHandler);
        // 检查设备connector是否存在
        if (this.picAppdata.getConnector() == null) {

            // 初始化该设备connector
            this.setupConnector();

        }

    }

    /**
     * Removes bpHandler so no later message reaches this instance, then stops and deletes any
     * connector in PicAppData.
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

        // A malformed address makes getRemoteDevice throw. That case, a null device and any other
        // setup exception all reach the listener as code -7.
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
            // arg1, 2 carries received bytes in obj with their count in arg1, and 4 is forwarded
            // as -4. Other values are ignored.
            switch (message.what) {
                // Every state change clears commandCache, so a key from an earlier packet or from
                // handlertime does not carry over.
                case 1:
                    // 连接状态变化
                    commandCache = "";
                    switch (message.arg1) {
                        case 1:
                            // 连接中
                            errorJsonBack(2);
                            error=true;
                            break;
                        // Trace after onBPCreate with no=2: connecting sends -2 as a fresh
                        // attempt, a drop sets no=1 and reconnects, connecting sends -2 with the
                        // retry text, a drop sets no=0 and reconnects, and a final drop sends -3.
                        // That is three attempts in all.
                        case 0:
                            // 未连接，还有重连次数时重连
                            if(error){
                                error=false;
                              if(no>0){
                                  no--;
                                  isConnector=true;
                                  setupConnector();
                              }else {
                                  errorJsonBack(3);
                              }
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
                    // Only the first len bytes of the buffer count, and the conversions below are
                    // bounded by len.
                    int len = message.arg1;
                    //处理字节数组
                    readed = "";
                    // A recognised device name fixes the decoder key. For other names,
                    // commandCache keeps its current value, which is empty or the key left by
                    // handlertime.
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
                    // With a key, DataUtil.getResults decodes the bytes, and a thrown exception
                    // leaves readed empty. Without a key, the bytes are read as text, and a bare
                    // READY reply is answered with the tok command.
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

                    // Decoded text plus the hex dump of the raw bytes. appendCommand parses result
                    // fields from this combined string.
                    String tmpstr = readed + "    "+ "==>"+"    [" + Convert.toHexString(readBytes, 0, len, " ")
                            + "]";
                    appendCommand(tmpstr, 2); //记录读到的原始数据
                    break;

                case 4:
                    errorJsonBack(4);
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
        // Exact OK or ERROR lines are shown in green or red. Other lines keep the sender colour.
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
        // Sender label in the received or sent colour, then the message, then the line-ending
        // marker in blue.
        String tmpstr = String
                .format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
                        sentTextHex, sender,
                        (!color.equals("")) ? String
                                .format("<font color='%s'>%s</font>", color,
                                        message) : message, lfHex, lf);

        // Newest entry first, with the locale date and 24-hour time when showDateTimeLabels is
        // set.
        commandsCache = (this.picAppdata.showDateTimeLabels) ? String.format(
                "%s %s", commandDateTime, tmpstr)
                + commandsCache : tmpstr + commandsCache;
        // The systolic label plus a comma and a colon mark a result. Parsing needs three
        // comma-separated parts, each with a value after its first colon, or the indexing throws.
        if (mcallback != null&&message.contains("收缩压")&&message.contains(",")&&message.contains(":") ){
            //不能让回调函数多次调用
            if(count) {
                // Delivering a result ends reconnection, so a later drop is reported as -3 and the
                // next connecting state reads as a fresh attempt.
                isConnector=false;
                no=0;
                count = false;
                String[] str = message.split(",");
                BluetoothData<BP> data = new BluetoothData<>();
                BP bp = new BP();
                // Example: "收缩压:120,x:80,y:72    ==>    [hex]" gives 120, 80 and then 72, because
                // the third value is cut at its first space, which removes the hex dump that
                // bpHandler appended.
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
                mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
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
            // nothing is sent or logged. Sent lines are logged with format code 3, so the sender
            // is ME.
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
        // other code leaves the data fields unset but still calls the listener.
        BluetoothData data = new BluetoothData();
        switch (code) {
            case 1:
                // Once a connection succeeds, no retries remain, so a later drop is reported
                // rather than retried.
                no=0;
                data.setCode(-1);
                data.setMessage("成功连接到"+connectedDeviceName);
                break;
            case 2:
                data.setCode(-2);
                // The first connecting state after onBPCreate reports a fresh attempt and sets
                // isConnector. Every later one, including those started by a retry, reports the
                // reconnect text.
                if(isConnector){
                    data.setMessage("连接失败,正在尝试重连");
                }else {
                    isConnector=true;
                    data.setMessage("尝试与" + connectedDeviceName+ "连接");
                }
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
        }
        if (mcallback != null) {
            mcallback.onBlueToothBPLoopBack(new Gson().toJson(data));
        }
    }

    /**
     * Sleeps two seconds, decrements time and posts what=1 to handlertime, until time reaches
     * zero, which is one message when time starts at 1.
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
     * Rounds left for ThreadShow. It is never reset, so a second run on the same instance posts
     * nothing.
     */
    int time = 1;
    /**
     * Runs on the thread whose Looper created it. On what=1 it sets commandCache to the
     * enable-parameters key, which also decodes the next packet from an unrecognised device name,
     * and sends the matching command if connected.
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
