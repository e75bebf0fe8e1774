/*
 * Runs a classic Bluetooth session with one named device through the connector held by PicAppData,
 * and reports connection status and the first temperature reading to the caller as JSON.
 * onAnimalHeatCreate registers AnimalHeatHandler and builds a connector if none exists;
 * onAnimalHeatDestroy undoes both. AnimalHeatHandler turns connector messages into negative status
 * codes through errorJsonBack. It decodes received bytes either through DataUtil.getResults, keyed
 * by commandCache, or as plain text, and answers a plain "READY" with a command. appendCommand
 * logs every sent or received line as HTML in commandsCache and pulls the reading out of received
 * text.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

public class BluetoothAnimalHeat {
	
	/**
	 * Static, so every instance shares it. It is cleared on each connection-state message and set
	 * by device name when data arrives (or by handlertime); when non-empty, received bytes are
	 * parsed by DataUtil under this key instead of being read as raw text.
	 */
	private static String commandCache = "";
	
	private Context context = null;
	private PicAppData picAppdata = null;
	private String connectedDeviceName = null;
	private String connectedDeviceAddress = null;
	/**
	 * HTML log of all sent and received lines, newest first.
	 */
	private String commandsCache = "";
	/**
	 * The reading callback fires only while this is 1. onAnimalHeatCreate resets it so a
	 * re-created page can receive a new reading.
	 */
	private int count = 1;//只回调第一次取到的体温数据
	
	/**
	 * Only errorJsonBack checks this flag; the reading callback in appendCommand does not.
	 */
	private boolean isCallback = true;//是否回调 页面销毁了就不回调了
	private OnAnimalHeatHandlerBack mcallback;
	
    public BluetoothAnimalHeat(Context context,OnAnimalHeatHandlerBack mcallback,String deviceName,String address) {
        this.context = context;
        picAppdata = new PicAppData(context);
        this.connectedDeviceName = deviceName;
        this.connectedDeviceAddress = address;
        this.mcallback = mcallback;
    }
    
    
    /**
     * Call this before any data is expected. An existing connector is kept, and only the handler
     * is registered with picAppdata.
     */
    public void onAnimalHeatCreate() {//页面初始化 重置状态并注册监听
    	count = 1;
    	isCallback = true;
    	picAppdata.addHandler(AnimalHeatHandler);
    	 if (picAppdata.getConnector() == null) {
         	setupConnector();//没有连接时建立连接
         }
    }
    
    /**
     * Clears isCallback first so later status messages no longer reach mcallback, then detaches
     * the handler and stops and deletes the shared connector.
     */
    public void onAnimalHeatDestroy() {//销毁所有监听
    	isCallback = false;
    	picAppdata.removeHandler(AnimalHeatHandler);
        
        if (picAppdata.getConnector() != null) {
        	picAppdata.getConnector().stop();
        	picAppdata.deleteConnector();
        }
    }
    
    /**
     * Any old connector is stopped and deleted so the new one targets connectedDeviceAddress. The
     * handler is added to the connector's own handler list so its messages arrive here. Failures,
     * including a malformed address rejected by getRemoteDevice, report code -7.
     */
    private void setupConnector() {
        // Initialize the BluetoothConnector to perform bluetooth connections
    	
    	if (picAppdata.getConnector() != null) {
        	picAppdata.getConnector().stop();
        	picAppdata.deleteConnector();
        }
    	
        try {
            BluetoothDevice dev = picAppdata.getAdapter().getRemoteDevice(connectedDeviceAddress);
        	if (dev != null) {
            	picAppdata.createConnector(dev.getAddress());
            	picAppdata.getConnector().getHandlers().add(AnimalHeatHandler);
            	picAppdata.getConnector().connect();
        	}else{
        		errorJsonBack(7);
        	}
        	
        } catch (Exception e) {
		   errorJsonBack(7);
		}
    }
    
    //处理蓝牙连接状态和收到的数据
    private final Handler AnimalHeatHandler = new Handler() {
        // msg.what selects the event. For state changes arg1 is the new state; for data, obj holds
        // the bytes and arg1 the count of valid bytes.
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
        	byte[] rec;
        	String msgFromDevice = "";
            switch (msg.what) {
            case 1://连接状态变化
            	commandCache = "";
                switch (msg.arg1) {
                case 2://已连接
                	errorJsonBack(1);
                    break;

                case 1://连接中
                	errorJsonBack(2);
                    break;

                case 0://未连接
                	errorJsonBack(3);
                    break;
                }
                break;
                
            case 5://无法连接
		errorJsonBack(5);
                break;
                
            case 4://已建立连接响应
		errorJsonBack(4);
                break;
                
            case 2://接受数据
                // Only the first msg.arg1 bytes of rec are valid; both decoding paths and the hex
                // dump use that length.
                rec = (byte[]) msg.obj;//接收到的字节数据
                
                // A later match overwrites an earlier one. If no name matches, commandCache keeps
                // its previous value, which may be empty after a state change.
                if (connectedDeviceName.equals("SPO2:HC-801B")) {
					commandCache = "SPO2";
				}
                if (connectedDeviceName.equals("MEDXING-IRT")) {//热值
					commandCache = "MEDXING-IRT";
				}
                if (connectedDeviceName.equals("BP:HC-503B")) {//血压
					commandCache = "BP:HC-503B";
				}
                if (connectedDeviceName.equals("BG:HC-601B")) {//血糖
					commandCache = "BG:HC-601B";
				}
                
                if (commandCache.length() > 0) {
                	try {
                		// If parsing throws, msgFromDevice stays empty, but the hex dump below is
                		// still logged.
                		msgFromDevice = DataUtil.getResults(commandCache, rec, msg.arg1);//获取String 格式的结果
					} catch (Exception e) {
						e.printStackTrace();
					}
                	
                } else {
					
                	msgFromDevice = new String(rec, 0, msg.arg1);//二进制数据转String
                    if (msgFromDevice.equals("READY")) {//设备就绪 发送指令
                        sendCommandByte(DataUtil._command_tok);
                    }
                    
				}
                // Received lines carry this hex suffix into appendCommand, which the reading
                // parser must cut away.
                String message1 = msgFromDevice + "    ==>    [" + Convert.toHexString(rec, 0, msg.arg1, " ") + "]";//结果拼接十六进制数据
                appendCommand(message1, 2);//第2步数据解析
                
                break;
                
            case 6://连接失败
            	errorJsonBack(6);
                break;
            }
        }
    };
    
    /**
     * 
     * @param message 为ascii码字符串
     */
    private void appendCommand(String message, int type) {
    	
        // Describes the trailing line ending, e.g. a message ending in "\r\n" gets " CR+LF".
        String color = "";
        if (message.endsWith("\r\n"))
            color = " CR+LF";
        else if (message.endsWith("\r"))
            color = " CR";
        else if (message.endsWith("\n"))
            color = " LF";

        String msg = message.trim();
        int pointColor = 0;
        // Compares the trimmed text, so the green or red highlight applies only when the whole
        // message is exactly OK or ERROR.
        if (msg.equals("OK"))
        	pointColor = Color.rgb(0, 153, 0);
        if (msg.equals("ERROR"))
        	pointColor = Color.rgb(153, 0, 0);

        String pointColorHTML = "";
        if (pointColor != 0)
            pointColorHTML = ColorPickerPreference.convertToRGB(pointColor);

        // Type 2 means received; any other type is treated as sent and uses the sent colour and
        // the "ME" prefix.
        String messageColor = ColorPickerPreference.convertToRGB(type == 2 ? picAppdata.receivedMessageColor : picAppdata.sentMessageColor);
        String lineEndingColor = ColorPickerPreference.convertToRGB(Color.BLUE);
        
        String prefix = type == 2 ? connectedDeviceName : "ME";
        String datetime = getFormattedDateTime();
        String commandOutput = String.format(
                "<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
                messageColor, 
                prefix, 
                (pointColorHTML.equals("")) ? message : String.format("<font color='%s'>%s</font>", pointColorHTML, message), 
                lineEndingColor, 
                color //行尾符说明
        );
        if (picAppdata.showDateTimeLabels)
            commandOutput = String.format("%s %s", datetime, commandOutput);
        commandsCache = commandOutput + commandsCache;//拼接字符串 最后一个显示在最前面
        
        
        //只回调第一次解析到的体温数据
        if (mcallback != null && count == 1 && message.contains("体温") && message.contains(",") && message.contains(":")) {
			// count is bumped before the format checks, so a malformed first candidate still uses
			// up the single callback.
			count++;
    		String[] split = message.split(",");
    		if (split.length < 2 || split[0].split(":").length < 2 || split[1].split(":").length < 2) {
    			return;
    		}
    		
    		BluetoothData<AnimalHeat> b = new BluetoothData<AnimalHeat>();//回传json码 此为回传json码的赋值
    		AnimalHeat animalHeat = new AnimalHeat();
    		animalHeat.setThermometer(split[0].split(":")[1]);
    		if (split[1].split(":")[1].contains(" ")) {
    			animalHeat.setEnvironmentTemperature(split[1].split(":")[1].split(" ")[0]);
			}else{
				animalHeat.setEnvironmentTemperature(split[1].split(":")[1]);
			}
    		b.setData(animalHeat);
    		b.setCode(0);
    		b.setMessage("success");
    		
    		mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(b));//回调 实现接口
		}
        
    }

    /**
     * Returns the context's locale date format followed by 24-hour time.
     */
    private String getFormattedDateTime() {
    	java.util.Date calendar = new java.util.Date();
        String date = DateFormat.format("HH:mm:ss", calendar).toString();
        String dateFmt = DateFormat.getDateFormat(context).format(calendar);
        return String.format("%s %s", dateFmt, date);
    }

    private void sendCommandByte(byte[] command) {
				// Check that we're actually connected before trying anything
        if (picAppdata.getConnectorState() != 2) {
            return;
        }

        // An empty command is neither written nor logged.
        if (command.length > 0) {
        		picAppdata.getConnector().writeByte(command);
            String message1 = new String(command) + "    ==>    [" + Convert.toHexString(command, " ") + "]";
            
            appendCommand(message1, 3);
        }
    }
    
    public interface OnAnimalHeatHandlerBack{
    	//返回json格式的数据
    	public void onBlueToothAnimalHeatHandlerBack(String result);
    }
    
    /**
     * Maps event numbers 1 to 7 to codes -1 to -7 with a message. Any other number sends a
     * BluetoothData whose code and message are never set.
     */
    private void errorJsonBack(int errorCode) {
    	BluetoothData<AnimalHeat> b = new BluetoothData<AnimalHeat>();//回传json码 此为回传json码的赋值
    	switch (errorCode) {
		case 1:
			b.setCode(-1);
			b.setMessage("成功连接到" + connectedDeviceName);
			break;
		case 2:
			b.setCode(-2);
			b.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			b.setCode(-3);
			b.setMessage("未连接到" + connectedDeviceName);
			break;
		case 4:
			b.setCode(-4);
			b.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			b.setCode(-5);
			b.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			b.setCode(-6);
			b.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			b.setCode(-7);
			b.setMessage("未找到该设备配对的蓝牙");
			break;

		default:
			break;
		}
        
        if (isCallback) {
		
        if (mcallback != null) {
			mcallback.onBlueToothAnimalHeatHandlerBack(new Gson().toJson(b));//回调 实现接口
		}
		
		}
    }
    
    //定时器线程 向设备发送使能发参数的指令
    int time=1;
    /**
     * Sets the shared commandCache before sending. Later data from an unmatched device name is
     * therefore parsed under this key.
     */
    Handler handlertime=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                commandCache = "使能发参数";
                sendCommandByte(DataUtil.getCommands(commandCache.trim()));
            }
        };
    };
    
    /**
     * Sleeps 2 seconds before each tick and loops while time is above 0. With time at 1, it sends
     * one what=1 message after about 2 seconds.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while(time>0) {
                try {
                    Thread.sleep(2000);//每2秒执行一次handler
                    time--;
                    Message msg=new Message();
                    msg.what=1;
                    handlertime.sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
